package Cvt.Util.Collection;

import Cvt.Logical.Logical;

import Util.Collection.TreeRank;

import java.util.Comparator;

/**
 * Logicals ranked by their ID (their order of creation).
 */
public class TreeRankLog extends TreeRank<Logical> {

    public TreeRankLog() {
        super(Comparator.comparingLong(Logical::getID).thenComparing(Logical::getExport));
    }
}
