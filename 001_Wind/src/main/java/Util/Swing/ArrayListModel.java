package Util.Swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * ListModel pour JList basé sur une liste d'objets.
 */
public class ArrayListModel<E> extends AbstractListModel<E>
{
   private ArrayList<E> _array;

   public ArrayListModel()
   {
      _array = new ArrayList<E>();

   }

   /**
    * Get the entire list<br>
    * <b>Attention</b> : aucune avertissement ne sera déclenché lors de modifications de 
    * cette liste (comme les méthodes add, remove ...)<br>
    * @return the entire list
    */
   public List<E> getList() { return _array; }

   /**
    * Set the list to a copy of the specified {@link List}.
    * Cela aura pour effet de notifier tous les listeners (API ListDataListener)
    * et par conséquent tous les ListModel de Jlist si ils sont connectés.
    * @param list - the new list
    */
   public void setList(List<E> list)
   { 
      int oldSize = _array.size();
      _array = new ArrayList<E>(list);
      int newSize = _array.size();
      if (oldSize > newSize)
      {
         fireIntervalRemoved(this, newSize, oldSize - 1);
      }
      else if (newSize > oldSize)
      {
         fireIntervalAdded(this, oldSize, newSize - 1);
      }
      int common = Math.min(oldSize, newSize);
      if (common > 0)
      {
         fireContentsChanged(this, 0, common - 1);
      }
   }

   public int getSize() { return _array.size(); }
   public E getElementAt(int index) { return _array.get(index); }
   public E get(int index) { return _array.get(index); }

   public void update(int index)
   { 
      fireContentsChanged(this, index, index);
   }

   public void update(Object obj)
   {
      if (obj == null)
      {
         return;
      }

      // indexOf uses equals and finds only the first match, so only that row is refreshed.
      int idx = _array.indexOf(obj);
      if (idx == -1)
      {
         return;
      }
      update(idx);
   }

   public void insertAt(int index, E obj)
   { 
      _array.add(index,obj);
      fireIntervalAdded(this, index, index); 
   }

   public void clear()
   { 
      // Size is captured before clearing. No event is fired for an empty list, since the range
      // 0..-1 would not be a valid interval.
      int size = _array.size();
      _array.clear();

      if (size > 0)
      {
         fireIntervalRemoved(this, 0, size-1);
      }
   }

   public void removeAt(int index)
   { 
      // An out-of-range index throws here, before any event is fired.
      _array.remove(index);

      fireIntervalRemoved(this, index, index);
   }

   /**
    * Moves the element one place toward index 0, e.g. down(2) swaps rows 1 and 2. Index 0 and
    * out-of-range indexes are ignored.
    */
   public void down(int idx)
   {
      if ((idx < 1) || (idx >= _array.size()))
      {
         return;
      }
      E obj = _array.remove(idx);
      _array.add(idx-1, obj);
      fireContentsChanged(this, idx - 1, idx);
   }

   /**
    * Moves the element one place toward the end, e.g. up(1) swaps rows 1 and 2. The last index and
    * out-of-range indexes are ignored.
    */
   public void up(int idx)
   {
      if ((idx < 0) || (idx >= _array.size() - 1)  )
      {
         return;
      }
      E obj = _array.remove(idx);
      _array.add(idx+1, obj);
      fireContentsChanged(this, idx, idx + 1);
   }
}
