package edu.cmu.apros.generator.tools;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Table maps rows and fields to stored values.
 * <code>Table</code> contains handy methods for generically manipulating it contents.
 */
 
public class Table {
  /**
   * Each row key maps to its own field map. A stored value is either one object or, once add has
   * run in list mode, a LinkedList of values.
   */
  private Map rows;
  private boolean singleValue = false;


  /**
   * Creates and returns a <code>Table</code> with the specifed paramaters.
   *
   * @param singleValue, true if each field points to a single object (not a List), false otherwise.
   * @param weak true if the map should be a WeakHashMap, false otherwise.
   */
  private Table(boolean singleValue, boolean weak) {
    // A WeakHashMap holds its keys weakly, so a row can disappear once its key object is otherwise
    // unreachable. The values are still held strongly.
    if(weak)
      rows = new WeakHashMap();
    else
      rows = new HashMap();
    this.singleValue = singleValue;
  }
  
  /**
   * Creates and returns a new <code>Table</code>
   */
  private Table () {
    rows = new HashMap();
  }
 
  /**
   * Creates and returns a new <code>Table</code>
   *
   * @param singleValue true if each row and field combination can only point to one object.
   */
  private Table (boolean singleValue) {
    rows = new HashMap();
    this.singleValue = singleValue;
  }
  
  /**
   * Copy Constructor
   * @param table The <code>Table</code> to be copied.
   */
  private Table (Table table) {
    // Field maps and value lists are rebuilt so that put, add or removeValue on the copy leave the
    // source unchanged. The row keys, field keys and stored elements are shared.
    if(table.rows instanceof WeakHashMap)
      rows = new WeakHashMap();
    else
      rows = new HashMap();
    this.singleValue = table.singleValue;
    for(Iterator it = table.rows.keySet().iterator(); it.hasNext();) {
      Object key = it.next();
      Map fields = (Map) table.rows.get(key);
      Map clone ;
      if(this.rows instanceof WeakHashMap)
	clone = new WeakHashMap();
      else
	clone = new HashMap();
      for(Iterator it2 = fields.keySet().iterator(); it2.hasNext();) {
	Object key2 = it2.next();
	Object val = fields.get(key2);
	if (val instanceof List) {
	  List listToClone = (List) val;
	  // Each list gets a fresh LinkedList, so appending to the copy's list never changes the
	  // source list.
	  clone.put(key2, new LinkedList(listToClone));
	} else
	  clone.put(key2, val);
      }
      this.rows.put(key, clone);
    }
  }

  
  
  /**
   * @return a new <code>Table</code>.
   */
  public static Table createTable() {
    return new Table();
  }
  
  /**
   * @param singleValue true if the only object is to be stored at each row/field combo, false if list.
   * @return a new <code>Table</code>.
   */
  public static Table createTable(boolean singleValue) {
    return new Table(singleValue);
  }
  
  /**
   * @return a new <code>Table</code>.
   * The rows and fields are held with weak keys.
   */
  public static Table createWeakTable() {
    return new Table(false, true);
  }
  
  /**
   * @param singleValue true if the only object is to be stored at each row/field combo, false if list.
   * @return a new <code>Table</code>.
   * The rows and fields are held with weak keys.
   */
  public static Table creatweakTable(boolean singleValue) {
    return new Table(singleValue, true);
  }

  
  /**
   * @return String listing the rows and fields of this <code>Table</code>.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    Map fields;
    for(Iterator it = rows.keySet().iterator(); it.hasNext();) {
      Object row = it.next();
      fields = (Map) rows.get(row);
      sb.append("\n\nRow: " + row);
      for(Iterator it2 = fields.keySet().iterator(); it2.hasNext();) {
        Object field = it2.next();	
	sb.append("\n    " + field + ":   " + fields.get(field));
      }
    }
    return sb.toString();
  }

  /**
   * @return String listing the fields of the specified row.
   */
  public String rowToString(Object row) {
    StringBuffer sb = new StringBuffer();
    Map fields;
    // A row not in the table gives a null map here, so the loop below throws NullPointerException.
    fields = (Map) rows.get(row);
    sb.append("\n\nRow: " + row);
    for(Iterator it2 = fields.keySet().iterator(); it2.hasNext();) {
      Object field = it2.next();	
      sb.append("\n    " + field + ":   " + fields.get(field));
    }
    return sb.toString();
  }

  /**
   * @return true if the <code>Table</code> is single value per row/field pair, false if list is stored.
   */
  public boolean isSingleValue() {
    return singleValue;
  }
  
  /**
   * Replaces any previous value with the newly supplied value.
   */
  public void put(Object row, Object newValue, Object field)	{
    // In list mode this stores newValue unwrapped, replacing any list. A later add then wraps it
    // into a two-element list.
    Map fields = (Map) rows.get(row);
    if(fields == null) {
      // A new field map is weak exactly when the row map is, so row keys and field keys are held
      // the same way.
      if(rows instanceof WeakHashMap)
        fields = new WeakHashMap();
      else
        fields = new HashMap();
      fields.put(field, newValue);
      rows.put(row, fields);
    } else {
      fields.put(field, newValue);
    }
  }
  
  /**
   * Adds the object <code>val</code> to the set of objects stored at the specified <code>row</code> and
   * the <code>field</code>.  If <code>val</code> already occurs at that <code>row</code> and <code>field</code>
   * then an additional entry is created.
   * <p>
   * If the <code>table</code> is <i>singleValue</i> then this method performs the exact same action as <code>put</code>.
   *
   * @param row an object serving as a primary key, if this is null a NullPointerException is thrown.
   * @param val an object serving as a stored value.
   * @param field an object serving as a secondary key, if this is null a NullPointerException is thrown.
   *
   * @exception NullPointerExcpetion thrown if the row or field is null.
   */
  public void add(Object row, Object val, Object field)	{
    // This check comes before the single-value branch, so null keys are rejected in both modes.
    if(row == null || field == null)
      throw new NullPointerException("Key or field is null.");

    if(singleValue) {
      put(row, val, field);
      return;
    }
    
    Map fields = (Map) rows.get(row);
    if(fields == null) { 
      if(rows instanceof WeakHashMap)
        fields = new WeakHashMap();
      else	
	fields = new HashMap();
      List newValues = new LinkedList();
      newValues.add(val);
      fields.put(field, newValues);
      rows.put(row, fields);
    } else {
      // There are three cases. No value yet starts a one-element list. An existing list is
      // appended to, and duplicates are kept. A bare value stored by put is wrapped with the new
      // one, e.g. put(r,a,f) then add(r,b,f) gives [a, b].
      Object oldValue = fields.get(field);
      if(oldValue == null) {
	List newValues = new LinkedList();
	newValues.add(val);
        fields.put(field, newValues); 
      } else {
	if(oldValue instanceof List) 
	  ((List)oldValue).add(val);
	else {
	  List newValues = new LinkedList();
	  newValues.add(oldValue);
	  newValues.add(val);
	  fields.put(field, newValues);
        }
      }
    }
  }


  /**
   * If the value present at the specified row and field is equal to the specified value it is removed.  Otherwise it is
   * does nothing.
   *
   */
  public void removeValue(Object row, Object value, Object field) {
    Map map = (Map) rows.get(row);
    if(map == null)
      return; 
    Object obj = map.get(field);
    if(obj == null)
      return;
    // The whole field is dropped only when the stored value equals value. For a list that means an
    // equal list. Otherwise only the first equal element leaves the list, and an emptied list or
    // row stays in place.
    if(obj.equals(value))
      map.remove(field);
    else if(obj instanceof List) {
      List list = (List) obj;
      list.remove(value);
    }
  }

  /**
   * Removes the specified field and all of its elements if exists, if not, does nothing.
   *
   */
  public void removeField(Object row, Object field) {
    Map map = (Map) rows.get(row);
    if(map == null)
      return;
    // A row left with no fields is dropped, so removeField never leaves an empty row behind.
    map.remove(field);
    if(map.isEmpty())
      rows.remove(row);
  }

  
  /**
   * Removes the specified row and its entire contents.
   */
  public void remove(Object row) {
    rows.remove(row);
  }

  /**
   * Gets the value at the specified field and row.
   * @return the value at the specified field and row or <code>null</code>.
   */
  public Object get(Object row, Object field) {
    // The raw stored object is returned, which may be a list in list mode. It is null when either
    // the row or the field is absent.
    Map map = (Map) rows.get(row);
    if(map == null)
      return null;
    return map.get(field);
  }


  /**
   * @return a <code>Table</code> with only rows specified in <code>objects</code>.
   */
  public Table extractSubTable(Collection objects) {
        if(objects == null)
	  throw new NullPointerException("The collection must be not be null");
    
    // Row keys missing from this table are skipped. The chosen rows are first shared by reference,
    // then getCopy rebuilds their field maps and lists.
    Table subTable = createTable(isSingleValue());
    for(Iterator it = objects.iterator(); it.hasNext(); ) {
      Object object = it.next();
      Object rowData = this.rows.get(object);
      if(rowData != null)
        subTable.rows.put(object, rowData);
    }
    return subTable.getCopy();
  }

  /**
   * Clears the contents of the <code>Table</code>.
   */
  public void clear() {
    rows.clear();
  }
  
  /**
   * @return the number of rows represented in the <code>Table</code>.
   */
  public int getNumRows() {
    return rows.size();
  }

  /**
   * @return true if the row specified is contained in <code>Table</code>. 
   */
  public boolean contains(Object row) {
    return rows.containsKey(row);
  }

  /**
   * @return The number of rows in the <code>Table</code>.
   */
  public int numRows() {
    return rows.keySet().size();
  }


  /**
   *
   * @return true if table is empty.
   *         A table is empty if it has no entries
   *         or if every key just points to an empty map.
   */
  public boolean isEmpty() {
    if(rows.isEmpty())
      return true;
    
    Map fields;
    for(Iterator rows = this.rows.keySet().iterator(); rows.hasNext();) {
      Object row = rows.next();
      Object rowValue = this.rows.get(row);
      if(rowValue instanceof Map) {
	fields = (Map)rowValue;
	if(fields == null && fields.isEmpty()) 
	  continue;
	else {
	  for(Iterator it2 = fields.keySet().iterator(); it2.hasNext(); ) {
	    Object field = it2.next();
	    if(field != null) {
	      if(!(field instanceof List))
		return false;
	      else if(field instanceof List && !((List)field).isEmpty())
		return false;
	    } 
	  }
        }
      }
    }
    return true;
  }

  /**
   * Creates a copy of the <code>Table</code> with identical entries.
   * @return a copy of the <code>Table</code>.
   */
  public Table getCopy() {
    return new Table(this);
  }

  /**
   * Removes specified field for all rows if present, if not, does nothing.
   */
  public void removeFieldForAll(Object field) {
    // This walks a snapshot of the row keys because removeField may remove rows from the map being
    // iterated.
    for(Iterator it = new HashSet(rows.keySet()).iterator(); it.hasNext(); )
      removeField(it.next(), field);
  }
  
  /**
   * @return A Set containing the rows represented in <code>rows</code>.
   */
  public Set getRows() {
    // The returned key set is a live view, so removing from it removes rows.
    return rows.keySet();
  }
  
  /**
   * Inserts all the values in <code>table</code> into this <code>Table</code>.
   */  
  public void raplacePaste(Table table) {
    // A row present in both tables is replaced whole by the field map from table, not merged. That
    // field map is then shared by both tables.
    this.rows.putAll(table.rows);
  }
} // Table
