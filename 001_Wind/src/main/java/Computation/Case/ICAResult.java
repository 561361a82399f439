package Computation.Case;

import Computation.Case.Point.CAPoint;
import Computation.ComputeType;

/**
 * The points computed for one target and one kind of computation.
 */
public interface ICAResult<E extends CAPoint> extends Iterable<E> {

  CATarget getTarget();

  ComputeType getComputeType();

  E get(int idx);

  int size();

  default boolean isEmpty() {
    return size() == 0;
  }

  default E getLast() {
    return get(size() - 1);
  }
}
