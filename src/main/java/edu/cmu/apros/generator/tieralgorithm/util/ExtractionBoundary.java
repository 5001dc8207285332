/*
 * Keeps a set of proof occurrences in an insertion-ordered list, together with an optional table
 * of information about them. Equality and hashing compare the occurrences as a set, so order and
 * duplicates are ignored. Adding an occurrence drops the table, so the table-based methods
 * clearExtractions, getTableBWBottomAndBoundary and isExpendable depend on a table supplied
 * through a factory method or setOccTable after the last add. isConjunctionDecomposibleTo compares
 * two boundaries structurally, and lengthHelper picks an entry of a candidate list by a minimum
 * count.
 */
package edu.cmu.apros.generator.tieralgorithm.util;

import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.Table;
import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A set of occurrences forming an extraction boundary.
 */
public class ExtractionBoundary {
    /**
     * Occurrences of the boundary; add skips duplicates, but a list passed to a factory method or
     * to the setter is used as is and may already contain them.
     */
    private List extractionBoundaryList;
    /**
     * Per-occurrence table; it is null until supplied and is reset to null by every add, which
     * isOccInfoEmpty reports.
     */
    private Table occTable;

    // Factory Methods
    private ExtractionBoundary() {
        setExtractionBoundaryList(new LinkedList());
    }

    /**
     * The list is stored by reference, so later changes made by the caller change this boundary
     * too.
     */
    private ExtractionBoundary(List list) {
        setExtractionBoundaryList(list);
    }

    private ExtractionBoundary(List list, Table table) {
        setExtractionBoundaryList(list);
        setOccTable(table);
    }

    public static ExtractionBoundary createExtractionBoundary() {
        return new ExtractionBoundary();
    }

    public static ExtractionBoundary createExtractionBoundary(List list) {
        return new ExtractionBoundary(list);
    }

    public static ExtractionBoundary createExtractionBoundary(List list,
            Table table) {
        return new ExtractionBoundary(list, table);
    }

    public static ExtractionBoundary getCopy(ExtractionBoundary o) {
        // Copies both the list and the table, so the source must have a table, because getCopy is
        // called on it without a null check.
        return createExtractionBoundary(
                new LinkedList(o.getExtractionBoundaryList()), o.getOccTable()
                        .getCopy());
    }

    public void add(Occurrence occurrence) {
        if (occurrence == null) {
            throw new NullPointerException("Occurence cannot be null");
        }
        List list = getExtractionBoundaryList();
        if (!list.contains(occurrence)) {
            list.add(occurrence);
        }
        // The table is dropped even when the occurrence was already present, so after any add
        // isOccInfoEmpty returns true until a table is set again.
        occTable = null;
    }

    public void remove(Occurrence occurrence) {
        // Loops because the list may hold the occurrence more than once, and List.remove deletes
        // only the first match.
        while (getExtractionBoundaryList().contains(occurrence)) {
            getExtractionBoundaryList().remove(occurrence);
        }
    }

    public Occurrence get(int i) {
        return (Occurrence) getExtractionBoundaryList().get(i);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExtractionBoundary)) {
            return false;
        }

        ExtractionBoundary otherSet = (ExtractionBoundary) obj;

        // Compares HashSet copies, so [a, b] equals [b, a, a]; hashCode below hashes the same set
        // so that it stays consistent with this.
        return getSet().equals(otherSet.getSet());
    }

    /**
     * @return a Set representing the Extraction boundary. this is not a view
     *         but a copy.
     */
    public Set getSet() {
        return new HashSet(getExtractionBoundaryList());
    }

    public int hashCode() {
        // return set representation hashcode
        return getSet().hashCode();
    }

    public void setExtractionBoundaryList(List extractionBoundaryList) {
        this.extractionBoundaryList = extractionBoundaryList;
    }

    /**
     * A para, b para ==> (para and b) para || a b ==> a && b
     * @param other
     */
    public boolean isConjunctionDecomposibleTo(ExtractionBoundary other) {
        if (equals(other)) {
            return true;
        }

        Set mySet = new HashSet(getExtractionBoundaryList());
        Set otherSet = new HashSet(other.getSet());
        mySet.removeAll(other.getSet());
        otherSet.removeAll(getExtractionBoundaryList());

        if (mySet.isEmpty() && otherSet.isEmpty()) {
            return true;
        }

        // Otherwise the boundaries must differ by exactly one occurrence on this side and exactly
        // two on the other; any other split, such as one against one, returns false.
        boolean myDiffSize = mySet.size() == 1;
        boolean otherDiffSize = otherSet.size() == 2;
        if (!(myDiffSize & otherDiffSize)) {
            return false;
        }
        Formula myO = ((Occurrence) mySet.iterator().next()).getFormula();
        Iterator it = otherSet.iterator();
        Formula otherO1 = ((Occurrence) it.next()).getFormula();
        Formula otherO2 = ((Occurrence) it.next()).getFormula();

        if (!(myO instanceof Conjunction)) {
            return false;
        }
        // The two extra occurrences must carry the very subformula objects of this side's
        // conjunction, compared with ==, in either order; e.g. this {p, A and B} against other {p,
        // A, B} gives true, while a structurally equal but separate copy of A gives false.
        if(myO.getSubformula(0) == otherO1 && myO.getSubformula(1) == otherO2){
            return true;
        }
        if(myO.getSubformula(0) == otherO2 && myO.getSubformula(1) == otherO1){
            return true;
        }
        return false;
    }

    /**
     * @return an iterator of the extraction occurrences.
     */
    public Iterator iterator() {
        return getExtractionBoundaryList().iterator();
    }

    /**
     * @param occurrence
     *            &lt;> an occurrence to check
     * @return whether an occurrence is in this set.
     */
    public boolean contains(Occurrence occurrence) {
        return getExtractionBoundaryList().contains(occurrence);
    }

    /**
     * @return whether this extraction boundary is empty.
     */
    public boolean isEmpty() {
        return getExtractionBoundaryList().isEmpty();
    }

    public boolean isOccInfoEmpty() {
        return getOccTable() == null;
    }

    public List getExtractionBoundaryList() {
        return extractionBoundaryList;
    }

    public Table getOccTable() {
        return occTable;
    }

    public void setOccTable(Table occTable) {
        this.occTable = occTable;
    }

    public String toString() {
        return extractionBoundaryList.toString();
    }

    /**
     * @return the first member of the list
     */
    public Occurrence getOne() {
        return (Occurrence) getExtractionBoundaryList().get(0);
    }

    public void clearExtractions() {
        // With no table there is nothing to clear; otherwise removeFieldForAll is called once for
        // each of three strategy types.
        if (occTable == null) {
            return;
        }
        occTable.removeFieldForAll(StrategyTypes.SIMPLE_EXT_STRAT);
        occTable.removeFieldForAll(StrategyTypes.SUB_EXT_STRAT);
        occTable.removeFieldForAll(StrategyTypes.FAST_EXE_STRAT);
    }
    /**
     * 
     * @return the table with the boundary removed so that the reconstruction of
     *         proof can start below.
     */
    public Table getTableBWBottomAndBoundary() {
        // Starts from all table rows and subtracts the boundary's occurrences, so the sub-table
        // keeps only the rows not on the boundary; the table must be non-null here.
        Set rows = new HashSet(occTable.getRows());
        rows.removeAll(getSet());
        return occTable.extractSubTable(rows);
    }

    public boolean isExpendable(Occurrence focus) {
        List singleton = new LinkedList();
        singleton.add(focus);
        // Wraps the focus in a one-element list for extractSubTable and returns true when the
        // resulting table is not empty; a table is required.
        return !occTable.extractSubTable(singleton).isEmpty();
    }

    public Occurrence lengthHelper(List l) {
        Occurrence occ = null;
        int min;

        // Holds one slot per entry of l, so l may hold at most 100 entries; each entry's slot is
        // filled by the inner loop over the boundary list.
        int[] arr = new int[100];
        int j = 0;
        for (Iterator it1 = l.iterator(); it1.hasNext();) {
            Occurrence numQuest = (Occurrence) it1.next();

            for (Iterator it = getExtractionBoundaryList().iterator(); it
                    .hasNext();) {
                ExtractionSpec element = (ExtractionSpec) it.next();
                arr[j] = element.numOpenQuest();
            }
            j++;
        }

        // Finds the smallest of the first l.size() slots and returns the first entry of l holding
        // it; e.g. slots 3, 1, 1 give min 1 and return l.get(1). An empty l leaves occ null.
        min = arr[0];

        for(int i = 0 ; i<l.size(); i++)
        {
            if(min > arr[i])
            {
                min = arr[i];
            }
        }

        for(int i = 0 ; i<l.size(); i++)
        {
            if(min == arr[i])
            {
                occ =  (Occurrence) l.get(i);
                break;
            }
        }
        return occ;
    }
}
