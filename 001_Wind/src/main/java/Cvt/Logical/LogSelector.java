/*
 * Selection test applied to a single logical or a list.
 */
package Cvt.Logical;

import java.util.List;

public interface LogSelector {

    boolean select(Logical log);

    boolean select(List<Logical> logs);
    
}
