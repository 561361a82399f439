/*
 * Stores result points in an ArrayList kept in insertion order, and that list backs the indexed
 * get, size and iterator which CAResult's min, max, mean and binary time lookup read.
 */
package Computation.Case;

import Computation.Case.Point.CAPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Le résultat avec les points sous forme de liste.
 */
public class CAResultLstPoint<E extends CAPoint> extends CAResult<E> {

  private final List<E> _points = new ArrayList<>();

  @Override
  public boolean add(E p) {
    return _points.add(p);
  }

  @Override
  public void add(int idx, E p) {
    _points.add(idx, p);
  }


  @Override
  public E get(int idx) {
    return _points.get(idx);
  }

  @Override
  public int size() {
    return _points.size();
  }

  @Override
  public Iterator<E> iterator() {
    return _points.iterator();
  }


}
