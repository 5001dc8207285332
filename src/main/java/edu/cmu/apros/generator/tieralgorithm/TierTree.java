/*
 * Keeps the tree of tiers built by the search, together with the chain of active tiers from the
 * root to the current tier, and decides where the search goes when it backtracks. add extends the
 * active chain, and puch either records a tier met at the depth limit on the current boundary or
 * takes a tier out of the chain, saving proof segments in the database. getPrevious and getParent
 * pick the tier to return to, and increaseLimit raises the limit and resumes from the last round's
 * boundary. Whenever the chain jumps to another branch, resetCurrentList and
 * resetCurrentListBefore rebuild it from the parent map and restore proof graphs from the stored
 * segments.
 */
package edu.cmu.apros.generator.tieralgorithm;

import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.proof.ProofSegment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
TierTree holds the tiers of the algorithm in maps linking each tier to its
parent, its children and its depth, with the active tiers kept in a list
whose length is bounded by a depth limit.
 */
public class TierTree {
    //holds the tree from up to down
    private Map tierUpTree;
    //holds the tree from down to up
    private Map tierDownTree;
    //holds the depth of each Tier
    private Map tierDepth;
    //holds the current list.
    private LinkedList currentList;
    /**
     * Tiers pushed while the active list was full and did not contain them; they become the
     * starting points of the next round once the limit is raised.
     */
    private LinkedList depthLimitBoundary;
    /**
     * Boundary of the round before: at first only the root tier, later the former
     * depthLimitBoundary. getPrevious steps through it in order.
     */
    private LinkedList previousDepthLimitBoundary;

    /**
     * Holds proof segments keyed by a tier and the tier below it, or by a tier and null for the
     * tier's own segment.
     */
    private DataBase database;


    //maximum length of the current list before the depth limit is reached
    private int depthLimit = 20;
    /**
     * Each increaseLimit adds this, so the limit goes 20, 40, 60 and so on.
     */
    private final int tierDepthIncrement = 20;
    //set once a tier has been pushed
    private boolean initialLimitReached = false;

    public TierTree(DataBase database) {
        tierUpTree = new HashMap();
        tierDownTree = new HashMap();
        tierDepth = new HashMap();
        currentList = new LinkedList();
        depthLimitBoundary = new LinkedList();
        previousDepthLimitBoundary = new LinkedList();
        this.database = database;
    }

    public List getActiveList() {
        return currentList;
    }

    /**
     * Only the maps and the active list are emptied; depthLimit, both boundary lists and
     * initialLimitReached keep their values.
     */
    public void clear() {
        tierDepth.clear();
        tierDownTree.clear();
        tierUpTree.clear();
        currentList.clear();
    }

    /**
     * Tiers not in the tree report depth 0; the root has depth 1.
     */
    public int depthOfTier(Tier tier) {
        if (!tierDepth.containsKey(tier))
            return 0;
        else
            return ((Integer) tierDepth.get(tier)).intValue();
    }

    public int getCurrentHight() {
        return currentList.size();
    }

    /**
     * When the active list is at the depth limit and does not hold the tier, the tier is attached
     * below the list's last tier and recorded on the boundary. Both the parent's segment, keyed
     * (parent, tier), and the tier's own, keyed (tier, null), are then stored. Otherwise the tier
     * is already in the tree: its parent's segment is stored under (parent, tier), and the tier
     * leaves the active list.
     */
    public void puch(Tier tier) {
        initialLimitReached = true;
        if (limitIsReached() && !currentList.contains(tier)) {
            depthLimitBoundary.add(tier);
            // we are at the end of the depthLimit apros tactics, and we save  this tier among the siblings

            Tier parent = (Tier) currentList.get(currentList.size() - 1);
            tierDownTree.put(tier, parent);

            //put tier depth
            int parentDepth = ((Integer) tierDepth.get(parent)).intValue();
            tierDepth.put(tier, new Integer(parentDepth + 1));

            List siblings = (List) tierUpTree.get(parent);
            if (siblings == null)
                siblings = new LinkedList();

            siblings.add(tier);
            tierUpTree.put(parent, siblings);

            //proof segments of the parent and the tier are stored in the database
            ProofSegment currentProofSegment = parent.saveProofSegment();

            database.storeProofSegment(parent, tier, currentProofSegment);
            currentProofSegment = tier.saveProofSegment();
            database.storeProofSegment(tier, null, currentProofSegment);

        } else {
            Tier parent = (Tier) tierDownTree.get(tier);

            ProofSegment currentProofSegment = parent.saveProofSegment();
            database.storeProofSegment(parent, tier, currentProofSegment);

            currentList.remove(tier);

        }


    }

    /**
     * Returns null for the first tier of the active list, compared by identity, and for tiers
     * never attached below another. getFirst throws when the active list is empty.
     */
    public Tier getParent(Tier tier) {
        Tier result;
        if (tier == (Tier) currentList.getFirst()) {
            return null;
        } else if (tierDownTree.containsKey(tier)) {
            result = (Tier) tierDownTree.get(tier);
        } else {
            return null;
        }

        return result;
    }

    /**
     * A tier added to an empty list gets depth 1 and goes on the previous boundary if that is
     * empty. Each later tier is linked under the current last tier at that tier's depth plus one.
     */
    public void add(Tier tier) {
        if (currentList.size() == 0) {
            currentList.add(tier);
            tierDepth.put(tier, new Integer(1));
            if (previousDepthLimitBoundary.isEmpty()) {
                previousDepthLimitBoundary.add(tier);
            }
        } else {
            Tier parent = (Tier) currentList.getLast();
            if (parent == tier) {
                throw new IllegalStateException("Current list shoud not have repieated tiers");
            }

            currentList.add(tier);
            tierDownTree.put(tier, parent);
            int parentDepth = ((Integer) tierDepth.get(parent)).intValue();
            tierDepth.put(tier, new Integer(parentDepth + 1));

            List siblings = (List) tierUpTree.get(parent);
            if (siblings == null)
                siblings = new LinkedList();
            siblings.add(tier);
            tierUpTree.put(parent, siblings);
        }
    }

    /**
     * If the first tier of the previous boundary has no children left, it is taken off the active
     * list and returned. Otherwise there are three cases. A tier on the previous boundary gives
     * way to the next boundary tier, and the last one raises the limit first. A tier with a parent
     * is unlinked and its parent returned. For any other tier the active list drops its last tier,
     * which is unlinked and returned.
     */
    public Tier getPrevious(Tier tier) {
        if (isFirst(tier)) {
            throw new IllegalStateException("We cannot call previous for thefirts tier");
        }

        if (!hasChild((Tier) previousDepthLimitBoundary.getFirst())) {
            //the first tier of the previous boundary has no children left

            Tier previous = (Tier) previousDepthLimitBoundary.getFirst();
            currentList.remove(previous);
            if (isFirst(previous))
                previousDepthLimitBoundary.remove(previous);
            return previous;
        } else {
            Tier predecessor;

            // With previous boundary [a, b, c], tier b yields c and the active list becomes c's
            // ancestors; tier c raises the limit and yields the first tier of the new previous
            // boundary.
            if (isInPreviousDepthBoundary(tier)) {
                int index = previousDepthLimitBoundary.indexOf(tier);
                if (index < previousDepthLimitBoundary.size() - 1)
                    predecessor = (Tier) previousDepthLimitBoundary.get(index + 1);
                else {
                    increaseLimit();
                    predecessor = (Tier) previousDepthLimitBoundary.getFirst();
                }
                resetCurrentListBefore(predecessor);

            } else if (tierDownTree.containsKey(tier)) {
                predecessor = getParent(tier);

                // The list is first rebuilt to end at the parent, restoring its ancestors' proof
                // graphs, and both tier and parent are then taken off the list; the caller resumes
                // from the returned parent.
                resetCurrentList(predecessor);

                tierDownTree.remove(tier);
                tierDepth.remove(tier);
                List siblings = (List) tierUpTree.get(predecessor);
                if (siblings != null) {
                    siblings.remove(tier);
                    if (siblings.isEmpty())
                        tierUpTree.remove(predecessor);
                }

                currentList.remove(tier);
                currentList.remove(predecessor);
            } else {
                predecessor = (Tier) currentList.getLast();
                Tier pparent = getParent(predecessor);
                currentList.removeLast();

                List sliblings = (List) tierUpTree.get(pparent);
                if (sliblings != null) {
                    sliblings.remove(predecessor);
                    if (sliblings.isEmpty())
                        tierUpTree.remove(pparent);
                }
                tierDownTree.remove(predecessor);
                tierDepth.remove(predecessor);

            }
            return predecessor;
        }
    }

    public boolean isInPreviousDepthBoundary(Tier tier) {
        return previousDepthLimitBoundary.contains(tier);
    }

    public boolean isFirst(Tier tier) {
        return depthOfTier(tier) == 1 || currentList.isEmpty();
    }

    public boolean hasChild(Tier tier) {
        boolean result = tierUpTree.containsKey(tier);
        if (result)
            result = !((List) tierUpTree.get(tier)).isEmpty();
        return result;

    }


    /**
     * Compared by identity; getLast throws NoSuchElementException if the previous boundary is
     * empty.
     */
    public boolean isLastOfPreviousDepthBoundary(Tier tier) {
        return previousDepthLimitBoundary.getLast() == tier;
    }

    /**
     * With the limit at 20 it becomes 40, and the tiers gathered on the boundary this round become
     * the previous boundary. The active list is rebuilt to end at the first of them, which is
     * returned. At least one tier must be on the boundary, as getFirst throws otherwise.
     */
    public Tier increaseLimit() {
        depthLimit += tierDepthIncrement;
        previousDepthLimitBoundary = depthLimitBoundary;
        depthLimitBoundary = new LinkedList();
        resetCurrentList((Tier) previousDepthLimitBoundary.getFirst());
        return ((Tier) currentList.getLast());
    }

    /**
     * True only when the active list holds exactly depthLimit tiers, e.g. 20 in the first round;
     * TierAlgorithm adds a tier only while this is false.
     */
    public boolean limitIsReached() {
        return currentList.size() == depthLimit;
    }

    public Tier getTop() {
        return (Tier) currentList.getLast();
    }

    /*
     * Rebuilds the current list as the chain of ancestors ending with the given tier, restoring the
     * proof graphs of the tiers not shared with the old current list from the database.
     */
    private void resetCurrentList(Tier parent) {
        // A root tier needs no rebuilding: the list becomes just that tier.
        if (tierDepth.get(parent).equals(new Integer(1))) {
            currentList.clear();
            currentList.add(parent);
            return;
        }
        // An active tier must already be the last one, and then nothing changes.
        if (currentList.contains(parent)) {
            if (currentList.indexOf(parent) != currentList.size() - 1)
                throw new IllegalStateException("This should not happen");
            return;
        }

        // Rebuilding from the maps is only expected after some tier has been pushed.
        if (!initialLimitReached)
            throw new IllegalStateException("We should not be here if before" +
                    "initial limit");

        LinkedList newCurrentList = new LinkedList();

        // getParent stops at the first tier of the old active list or at a tier without a parent,
        // so the new list runs from there down to the given tier.
        Tier ancestor = parent;
        while (ancestor != null) {
            newCurrentList.addFirst(ancestor);
            ancestor = getParent(ancestor);
        }

        // Counts the identical prefix of the old and new lists; those tiers keep their proof
        // graphs. For old [r, a, c] and new [r, a, b, p] it is 2, so only b and p are looked at.
        int lastCommonIndex = 0;
        int minSize;
        minSize = Math.min(newCurrentList.size(), currentList.size());
        for (int i = 0; i < minSize; i++) {
            if (newCurrentList.get(i) == currentList.get(i))
                lastCommonIndex++;
            else
                break;
        }

        int i = lastCommonIndex;
        for (; i < newCurrentList.size(); i++) {
            // Tiers past the prefix with no children entry may only be the last two; each gets the
            // segment stored for it together with the target tier.
            if (tierUpTree.get(newCurrentList.get(i)) == null) {
                if (i < newCurrentList.size() - 2)
                    throw new NullPointerException("A tier is missing from up tree");
                ProofSegment proofSegment = database.getProofSegment((Tier) newCurrentList.get(i), parent);
                ((Tier) newCurrentList.get(i)).updateProofGraph(proofSegment);
            }
        }
        // After the loop i equals the new list's size, so this restores the target tier's own
        // segment, stored under (tier, null) by puch.
        ProofSegment proofSegment = database.getProofSegment(parent, null);
        ((Tier) newCurrentList.get(i - 1)).updateProofGraph(proofSegment);

        currentList = newCurrentList;
    }

    /*
    Rebuilds the current list as the chain of ancestors of the given tier, without the tier itself.
     */
    private void resetCurrentListBefore(Tier ancestor) {
        // A root ancestor leaves an empty list, as the ancestor itself is excluded.
        if (tierDepth.get(ancestor).equals(new Integer(1))) {
            currentList.clear();
            return;
        }

        // An active ancestor is simply dropped, keeping the tiers before it.
        if (currentList.contains(ancestor)) {
            currentList.remove(ancestor);
            return;
        }
        if (!initialLimitReached)
            throw new IllegalStateException("We should not be here if before" +
                    "initial limit");


        // Starts from the ancestor's parent so the ancestor itself is left out. The same
        // common-prefix and restore rules as in resetCurrentList follow, keyed by the ancestor,
        // and no final segment is restored.
        Tier parent = getParent(ancestor);
        LinkedList newCurrentList = new LinkedList();

        while (parent != null) {
            newCurrentList.addFirst(parent);
            parent = getParent(parent);
        }

        int lastCommonIndex = 0;
        int minSize;
        minSize = Math.min(newCurrentList.size(), currentList.size());
        for (int i = 0; i < minSize; i++) {
            if (newCurrentList.get(i) == currentList.get(i))
                lastCommonIndex++;
            else
                break;
        }

        int i = lastCommonIndex;
        for (; i < newCurrentList.size(); i++) {
            if (tierUpTree.get(newCurrentList.get(i)) == null) {
                if (i < newCurrentList.size() - 2)
                    throw new NullPointerException("A tier is missing from up tree");
                ProofSegment proofSegment = database.getProofSegment((Tier) newCurrentList.get(i), ancestor);
                ((Tier) newCurrentList.get(i)).updateProofGraph(proofSegment);
            }
        }

        currentList = newCurrentList;

    }


    public String toString() {
        return "TierTree{" +
                "currentList=" + ((currentList == null) ? null : "size:" + currentList.size() + currentList) +
                ", depthLimitBoundary=" + ((depthLimitBoundary == null) ? null : "size:" + depthLimitBoundary.size() + depthLimitBoundary) +
                ", previousDepthLimitBoundary=" + ((previousDepthLimitBoundary == null) ? null : "size:" + previousDepthLimitBoundary.size() + previousDepthLimitBoundary) +
                ", depthLimit=" + depthLimit +
                '}';
    }
}
