/*
 * Records the open-question occurrence whose handling failed; getEmptyReason instead builds a
 * reason with no occurrence and the empty flag set, so callers can test isEmpty rather than
 * checking for a null occurrence, and addJustificatedRoots ignores its argument.
 */
package edu.cmu.apros.generator.tieralgorithm.util;

import edu.cmu.apros.proof.util.Occurrence;

import java.util.List;

public class FailureReason {
    private Occurrence failedOpenQuestion;
    private boolean empty = false;

    public FailureReason(Occurrence failedOpenQuestion) {
        this.failedOpenQuestion = failedOpenQuestion;
    }

    public Occurrence getFailedOpenQuestion() {
        return failedOpenQuestion;
    }

    public void addJustificatedRoots(List selectedOpenQuestions) {
        // do nothing
    }

    public static FailureReason getEmptyReason() {
        FailureReason r = new FailureReason(null);
        r.setEmpty(true);
        return r;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

}
