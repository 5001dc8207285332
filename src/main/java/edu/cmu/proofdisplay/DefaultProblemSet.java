package edu.cmu.proofdisplay;

import edu.cmu.apros.language.FormulaGenerator;

/**
 * This provides a few default problems.
 */

public class DefaultProblemSet {

    /**
     * Problems for debugging the engine.
     *
     * @return a list of problems.
     */
    public String[][] testDebugging() {
        // Each inner array is one problem, a list of formula strings. Reading rows such as
        // {"R->S", "R", "S"} in the other sets, the last string is the goal and any strings before
        // it are premises; a row with one string is a lone formula. The class holds no fields, so
        // every instance returns the same rows. The first two problems here share their last three
        // strings and differ only in the first: one names c1 and c2 as constants, the other binds
        // x and y with (E.x)(E.y). The third is the second row of testLPelletierMonadicPredicate
        // with & where that row has -> between the two halves.
        return new String[][]{
                {
                        "(P(f(a)) <-> (Q(g(f(a),c1),c2) & ~((E.z)((R(z,c1) & R(z,c2))))))",
                        "(A.x)((A.y)((Q(g(a,h(x)),h(y)) -> (R(a,x) & R(a,y)))))",
                        "(A.x)((A.y)((Q(g(f(a),x),y) -> Q(g(a,h(x)),h(y)))))",
                        "~(P(f(a)))"
                },
                {
                        "(P(f(a)) <-> (E.x)((E.y)((Q(g(f(a),x),y) & ~(E.z)(((R(z,x) & R(z,y))))))))",
                        "(A.x)((A.y)((Q(g(a,h(x)),h(y)) -> (R(a,x) & R(a,y)))))",
                        "(A.x)((A.y)((Q(g(f(a),x),y) -> Q(g(a,h(x)),h(y)))))",
                        "~(P(f(a)))"
                },
                {
                        "((A.x)(A.y)(E.z)(A.w)((P(x)&Q(y))&(R(z)&S(w)))->((E.x)(E.y)(P(x)&Q(y))->(E.z)R(z)))"
                }
        };
    }

    /**
     * Creates a few sample problems to test the working of the proofcheck engine.
     *
     * @return a simple array of problems.
     */
    public String[][] testWorkingSet() {
        // The array literal is evaluated on every call, so each caller gets its own outer and
        // inner arrays and may reorder or overwrite them without affecting later calls. The
        // strings inside are shared literals, which cannot be changed because String is immutable.
        // The rows are, in order, those of test01GotTheseFromSomewhere, test02CptLesson4,
        // test03CptLesson5, test04CptLesson6, test07ByrnesBigSet, test08PelletierPropositional and
        // test09RichardList, with small differences. Some of test07ByrnesBigSet's repeated rows
        // are left out. The last two rows come after test09RichardList's rows: one also appears in
        // test07ByrnesBigSet, the other in no other set here. Rows of test05CptLesson7 and
        // test06CptLesson8 are not included. The copies are separate literals, so an edit to one
        // set does not reach the other. Chained forms such as "W->R->Q" and "S->P->R&W" leave
        // grouping to the parser, so parenthesising them could change the formula and would drop
        // that case.
        return new String[][]{
                {"P", "P"},
                {"Q->P", "P", "P"},
                {"R->S", "R", "S"},
                {"R->(S->(T->U))", "R", "S", "T", "U"},
                {"R&S", "R"},
                {"R&S", "S"},
                {"R", "S", "R&S"},
                {"R", "Rv.S"},
                {"R", "Sv.R"},
                {"(A.x)(R(x))", "(E.x)(R(x))"},
                {"(A.x)(R(x)->S(x))", "R(a)", "S(a)"},
                {"H->U", "S&H", "U"},
                {"(K&Z)->(F&G)", "(Z&K)->(G&F)"},
                {"J->(S&T)", "J->T"},
                {"Rv.S", "~R", "S"},
                {"S", "Rv.S"},
                {"R", "~R", "S"},
                {"Rv.S", "R->S", "S"},
                {"(Q&M)->(Fv.H)", "M&(Fv.G)", "Q&~N", "Fv.H"},
                {"S->(L&~N)", "(S&G)->~N"},
                {"S->Q", "S", "Q"},
                {"Q->~R", "S", "Q", "~R"},
                {"Q", "R", "R->(W->S)", "W->S"},
                {"P&Q", "Qv.S", "P&(Q->S)", "S"},
                {"S->Q", "Q->W", "S", "W"},
                {"W->(R->Q)", "Q->S", "S->W", "W", "R->Q"},
                {"W->(Q&R)", "S->W", "S", "Q&R"},
                {"(P&Q)->(R->S)", "S->P&Q", "S", "Rv.S"},
                {"W->R->Q", "P->S", "R", "S->W", "P", "Q"},
                {"W", "S->P->R&W", "S->P", "W->S", "R&W"},
                {"(W->S)->(Pv.Q)->(Rv.S)", "Rv.S->R", "W", "Pv.Q", "W->S", "Q", "R"},
                {"Q", "Q->Q"},
                {"R->W", "P&Q", "P&Q->R", "P&Q->W"},
                {"Q", "Q->P", "P->R", "P->Q->R"},
                {"Pv.S->Wv.P", "W->Pv.S", "W", "Wv.P->Pv.S"},

                {"W->P", "P->Q", "W->Q"},
                {"Q->R->W", "R->Q->W"},
                {"R->R"},
                {"(Qv.R)->P->S", "P->(Qv.R)->S"},
                {"W->~Q", "(R&S)->W", "~S->(R&S)->~Q"},
                {"(R->R)->Qv.R", "S->Qv.R"},
                {"(Q->Q)->(W->W)->R->S", "W->R", "W->S"},
                {"R->((R->Q)->Q)"},
                {"(W->Q)->((Q->R)->(W->R))"},
                {"~Q->((~Q->R)->R)"},
                {"(Q->R)->((W->Q)->(W->R))"},
                {"(R->(R->Q))->(R->Q)"},
                {"(W->(Q->R))->((W->Q)->(W->R))"},
                {"(S->(~R->Q))->((S->~R)->(S->Q))"},
                {"(Q->(~W->S))->(~W->(Q->S))"},
                {"((W->Q)->(W->R))->(W->(Q->R))"},
                {"(((R&Q)->Q)->((R&Q)->S))->((R&Q)->(Q->S))"},

                {"S->~~S"},
                {"~~W->W"},
                {"P->(Q->~~P)"},
                {"(R->Q)->(R->~~Q)"},
                {"W->~~R", "W->R"},
                {"R", "~P", "Q", "R&(Q&~P)"},
                {"R", "R&(P->R)"},
                {"R", "~~P", "P&(R&((P->R)&(~~R->P)))"},
                {"P&(Q&R)", "Q"},
                {"(W&R)->(R->W)"},
                {"(W&R)->(R&W)"},
                {"P&~~Q", "Q&~~P"},
                {"R->(Q->(~~Q&R))"},
                {"(R&Q)->(Q&R)"},
                {"((S->Q)&(Q->~R))->(S->~R)"},
                {"(W&Q)->R", "W->(Q->R)"},
                {"W->(Q->R)", "(W&Q)->R"},
                {"(S->(Q&R))->((S->Q)&(S->R))"},
                {"(S->Q)&(S->R)", "S->(Q&R)"},
                {"((R->~W)&(~S->Q))->((R&~S)->(Q&~W))"},
                {"~~R->(R&((Q->R)&R))"},
                {"(~~R->R)&(R->~~R)"},
                {"P", "Q", "(Q->P)&(P->Q)"},

                {"(Pv.Q)->S", "~(Pv.Q)"},
                {"~~(Pv.Q)", "Pv.Q"},
                {"Pv.P1", "Qv.Q1", "S->(Pv.Q)", "Pv.Q"},
                {"~Pv.S", "Pv.(S->~S)"},
                {"P->(Q&S)", "P->Q"},
                {"(~P->Q)&R", "P"},
                {"S&(P&Q)", "P&Q"},
                {"P&(Q&(R&S))", "R"},
                {"P->(S&R)", "P", "R"},
                {"P", "Q", "P&Q"},
                {"Q", "P->Q"},
                {"P->P"},
                {"(Pv.P1)->(S&R)", "P", "S"},
                {"P&Q", "Q&P"},
                {"P&Q", "S"},
                {"Q", "~Q", "~P"},
                {"Q", "~Q", "P"},
                {"Q", "~Q", "~P", "P"},
                {"Pv.~P"},
                {"~(Pv.Q)->(~P&~Q)"},
                {"(~P&~Q)->~(Pv.Q)"},
                {"~(P&Q)->(~Pv.~Q)"},
                {"(~Pv.~Q)->~(P&Q)"},
                {"~(P->P)", "P"},
                {"P", "P->~(~Rv.S)", "R"},
                {"((R->(Rv.(R&S)))&((Rv.(R&S))->R))"},
                {"~(P&~P)&((P&~P)->Q)"},
                {"Q->~(P->P)", "~Q"},
                {"(Sv.~S)->(P1&~P1)", "P->(Q&R)", "R"},
                {"~((Pv.(Q&~Q))&(P->Q))", "((~(Pv.P)v.~(~Qv.Q))v.(P&~Q))"},
                {"(((~Pv.(Qv.S))&(~Pv.(~Rv.S)))->((P&(Q->R))->S))"},
                {"(((P&(Q->R))->S)->((~Pv.(Qv.S))&(~Pv.(~Rv.S))))"},
                {"(((~Pv.(Qv.S))&(~Pv.(~Rv.S)))->((P&(Q->R))->S))"},

                {"(P->Q)v.(Q->P)"},
                {"(P->Q)<->(~Pv.Q)"},
                {"(((Qv.~P)&(~Qv.P))->((P->Q)&(Q->P)))"},
                {"(((P->Q)&(Q->P))->((Qv.~P)&(~Qv.P)))"},
                {"(P<->Q)<->((Qv.~P)&(~Qv.P))"},
                {"(((Pv.Q)&(Pv.R))->(Pv.(Q&R)))"},
                {"((Pv.(Q&R))->((Pv.Q)&(Pv.R)))"},
                {"P->Q", "P&R", "(Q&~Q)->(P&Q)", "~Rv.S", "(P&Q)v.R", "P&Q"},
                {"Pv.Q", "~P->Q"},
                {"(P<->~Q)<->~(P<->Q)"},
                {"~(Pv.Q)<->(~P&~Q)"},
                {"(P&Q)<->(Q&P)"},
                {"P<->P"},
                {"(((P->S)&((~P&Q)->S))<->((Pv.Q)->S))"},
                {"(((P->R)&(Q->S))->((P&Q)->(R&S)))"},
                {"(~S->((Q<->P)&~R))", "((R<->(P&Q))&P)", "S"},
                {"(((P->Q)->P)->P)"},
                {"(((P&Q)->(Rv.S))->((P->R)v.(Q->S)))"},
                {"((P->(Sv.P3))->(((Sv.P3)->R)->(P->R)))"},
                {"(((((P->Q)->P)->P)->Q)->Q)"},
                {"(((P->Q)->R)->(P->(Q->R)))"},

                {"P", "Q"},
                {"Pv.(P1v.Q)", "Pv.(P1v.~Q)", "Pv.(P1v.~Q)", "Pv.(~P1v.~Q)", "~P1"},
                {"P->Q", "Q->R", "R->S", "Sv.P"},
                {"Pv.~P1", "Qv.P1", "Pv.Q"},
                {"Pv.(P1v.Q)", "Pv.(P1v.~Q)", "Pv.(~P1v.Q)", "Pv.(~P1v.~Q)", "P"},
                {"P<->Q", "P->Q"},
                {"((Rv.(R&S))->(R&S))"},
                {"(P->Q)<->(~Q->~P)"},
                {"~(P->Q)->(Q->P)"},
                {"(~P->Q)<->(~Q->P)"},
                {"((Pv.Q)->(Pv.R))->(Pv.(Q->R))"},
                {"P<->P"},
                {"Pv.~~~P"},
                {"((P->Q)->P)->P"},
                {"((Pv.Q)&(~Pv.Q)&(Pv.~Q))->~(~Pv.~Q)"},
                {"Q->R", "R->(P&Q)", "P->(Qv.R)", "P<->R"},
                {"((P<->Q)<->R)<->(P<->(Q<->R))"},
                {"(Pv.(Q&R))<->((Pv.Q)&(Pv.R))"},
                {"(P<->Q)<->((Qv.~P)&(~Qv.P))"},
                {"(P->Q)<->(~Pv.Q)"},
                {"(P->Q)v.(Q->P)"},
                {"((P&(Q->R))->S)->((~Pv.Qv.S)&(~Pv.~Rv.S))"},
                {"((~Pv.Qv.S)&(~Pv.~Rv.S))->((P&(Q->R))->S)"},
                {"((P->(Sv.R8))->(((Sv.R8)->R)->(P->R)))"},
                {"(((P->Q)->P)->P)"},
                {"(~S->((Q<->P)&~R))", "((R<->(P&Q))&P)", "S"},
                {"(((P->R)&(Q->S))->((P&Q)->(R&S)))"},
                {"(((P->S)&((~P&Q)->S))<->((Pv.Q)->S))"},
                {"(P&~Q)->S", "(~P&Q)->S", "~(P&Q)&(Pv.Q)", "S"},
                {"P<->~~P"},
                {"((~Q->P)<->(~P->Q))"},
                {"((((Pv.Q)&(~Pv.Q))&(Pv.~Q))->~(~Pv.~Q))"},
                {"P->(Qv.R)", "R->(P&Q)", "Q->R", "P<->Q"},
                {"(((Q2->Q3)&(Q5->Q8))&(R3->P))", "(((Q1->Q2)&(Q3->Q5))->((Q8->R3)->(Q1->P)))"},
                {"(Q8->(~Q1v.Q2))", "(Q8v.~(Q1&R3))", "(~(R3->Q1)v.(R3->Q2))"},
                {"~(~(Q3->Q1)v.(Q3->Q2))", "(Q3->(~Q1v.Q2))", "~Q3v.~(Q1&Q5)"},
                {"((P3->((P1&P2)&P3))->Q123)", "((P2->((P1&P2)&P3))->Q123)", "((P1->((P1&P2)&P3))->Q123)", "Q123"},
                {"(((P7->P1)->P10)->(P4->P5))", "(((P8->P2)->P9)->(P3->P10))", "(P1->P8)", "P6", "P7",
                        "(((P3->P2)->P9)->P4)", "(P1->P3)", "(((P6->P1)->P2)->P9)", "P5"},
                {"R8v.R9", "Rv.S", "Pv.Q", "(((P&R)v.(Q&S))v.(((P&R8)v.(Q&R9))v.((R&R8)v.(S&R9))))"},
                {"~(Rv.R5)", "((R8v.~P)->(~Sv.R5))", "Pv.R8", "((Pv.~Q)->(Rv.~S))", "~S"},
                {"Q->P3", "Q->P2", "Q->P1", "((P3->((P1&P2)&P3))->Q)", "((P2->((P1&P2)&P3))->Q)",
                        "((P1->((P1&P2)&P3))->Q)", "Q"},
                {"((P3->((P1&P2)&P3))->(P&~P))", "((P2->((P1&P2)&P3))->(P&~P))", "((P1->((P1&P2)&P3))->(P&~P))", "P&~P"}
        };
    }

    /**
     * Many rows write blanks between tokens, as in "( P -> P)", where most other sets use compact
     * text; the blanks are part of the strings. Lower-case letters such as p, q, d, e, f and g
     * stand as atoms beside upper-case ones. intuitionsticProblems repeats most of these problems
     * as a separate literal, so edits here do not carry across.
     */
    public String[][] testIntuitionistic() {

        // The &-regrouping rows and the v.-regrouping rows each grow one atom at a time, from
        // three atoms up to seven (P, Q, R, then d, e, f, g), so they step through deeper nesting
        // one level per row.
        return new String[][]{
                {"P", "P"},
                {"P", "Q", "P"},
                {"~P", "~P"},
                {"P&Q", "P&Q"},
                {"P->Q", "P->Q"},
                {"Pv.Q", "Pv.Q"},
                {"P", "~~P"},
                {"P", "Q", "P&Q"},
                {"Q", "P->Q"},
                {"Q", "Pv.Q"},
                {"P", "Pv.Q"},
                {"R&S", "R"},
                {"R&S", "S"},
                {"P->Q", "P", "Q"},
                //(P -> P) = true
                {"( P -> P)"},
                //(P -> (P -> P)) = true
                {"( P ->( P -> P) )"},

                //	(P -> ((P -> P) -> P)) = true
                {"( P ->(( P -> P )-> P) ))"},

                //	(P -> ((P -> Q) -> P)) =true
                {"( P ->(( P -> Q )-> P) ))"},

                //( (P -> Q) -> (Q -> R) -> (P -> R) )
                {"( P -> Q )", "( Q -> R )", "( P -> R)"},

                //( (P -> (P -> Q)) -> (P -> Q) ) =true
                {"(( P ->( P -> Q ))->( P -> Q) ))"},

                //( (P -> Q) -> ((P -> Q) -> (P -> Q)) ) =true
                {"(( P -> Q )->(( P -> Q )->( P -> Q) )))"},

                //( (P -> Q) -> ((Q -> R) -> (P -> R)) ) =true
                {"(( P -> Q )->(( Q -> R )->( P -> R) )))"},

                //( (P -> Q) -> ((R -> P) -> (R -> Q)) ) =true
                {"(( P -> Q )->(( R -> P )->( R -> Q) )))"},

                //( (P -> Q) -> (((P -> Q) -> R) -> R) ) =true
                {"(( P -> Q )->((( P -> Q )-> R )-> R) ))"},

                //( (Q -> (Q -> P)) -> (((Q -> P) -> P) -> P) ) =true
                {"(( Q ->( Q -> P ))->((( Q -> P )-> P )-> P) ))"},

                //( (P -> (Q -> R)) -> (P -> (R -> d)) -> (P -> (Q -> d)) ) =true
                {"( P ->( Q -> R ))", "( P ->( R -> d ))", "( P ->( Q -> d) )"},


//  ( (P -> (Q -> R)) -> ((d -> Q) -> (P -> (d -> R))) ) =true
                {"(( P ->( Q -> R ))->(( d -> Q )->( P ->( d -> R) ))))"},

//  (~~~ P) -> (~P)
                {"~~~ P", "~ P"},

//  P ~P ~Q
                {"P", "~P", "~ Q"},

// 	(P & Q) -> ( Q & R ) -> ( P & R )
                {"( P & Q )", "( Q & R )", "( P & R)"},

// 	(P & Q)-> Q & P
                {"( P & Q )", "( Q & P)"},

//  ((P & Q)&R) -> (P & (Q & R))
                {"(( P & Q )& R )", "( P &( Q & R) )"},

                {"((( P & Q )& R )& d )", "( P &( Q &( R & d) )))"},

                {"(((( P & Q )& R )& d )& e )", "( P &( Q &( R &( d & e) ))))"},

                {"((((( P & Q )& R )& d )& e )& f )", "( P &( Q &( R &( d &( e & f) )))))"},

                {"(((((( P & Q )& R )& d )& e )& f )& g )", "( P &( Q &( R &( d &( e &( f & g) )))))"},

//	P v. Q -> Q v. P
                {"( P v. Q )", "( Q v. P)"},

// 	(P v. Q) v. R -> P v. (Q v. R)
                {"(( P v. Q )v. R )", "( P v.( Q v. R) )"},

                {"((( P v. Q )v. R )v. d )", "( P v.( Q v.( R v. d) )))"},

                {"(((( P v. Q )v. R )v. d )v. e )", "( P v.( Q v.( R v.( d v. e) ))))"},

                {"((((( P v. Q )v. R )v. d )v. e )v. f )", "( P v.( Q v.( R v.( d v.( e v. f) )))))"},

                {"(((((( P v. Q )v. R )v. d )v. e )v. f )v. g )", "( P v.( Q v.( R v.( d v.( e v.( f v. g) )))))"},

//  P & Q -> P
                {"(( P & Q )-> P)"},

//  P & Q -> Q
                {"(( P & Q )-> Q)"},
//  P -> Q  P & R |- Q
                {"( P -> Q )", "( P & R )", "Q"},
//  P -> P & P -> P
                {"(( p -> p )&( p -> p) )"},
//  P & Q -> Q & P
                {"(( P & Q )->( Q & P) ))"},
                {"( P -> Q )", "(( P & R )-> Q)"},
                {"( P -> Q )", "(( R & P )-> Q) "},
//(q --> r) -> (r --> (p & q)) -> (q --> p)
                {"( q -> r )", "( r ->( p & q ))", "( q -> p)"},
//(P -> Q) -> (P -> R) -> ( P -> (Q & R) )
                {"( P -> Q )", "( P -> R )", "( P ->( Q & R) )"},
//((P -> Q) & (P -> R))->( P -> (Q & R))
                {"((( P -> Q )&( P -> R ))->( P ->( Q & R) ))"},
                {"((( P -> R )&( P ->( R -> d )))->( P ->( P -> d) ))"},
                {"( d ->(( P -> Q )&( P -> R )))", "(( R -> e )->(( P & d )-> e) )"},
//P -> (P v. Q)
                {"( P ->( P v. Q) )"},
//Q -> (P v. Q)
                {"( Q ->( P v. Q) )"},
//(P v. Q) -> (P -> Q) -> Q
                {"( P v. Q )", "( P -> Q )", "Q"},
//(P v. Q )->( Q v. P)
                {"(( P v. Q )->( Q v. P) )"},
//(P -> P) v. (P -> P)
                {"(( p -> p )v.( p -> p) )"},
                {"P", "( P ->( Q v. R ))", "( R v. Q)"},
                {"( P v. Q )", "( P -> R )", "( Q -> R )", "R"},
                {"( P -> R )", "( Q -> R )", "( P v. Q )", "R"},
                {"( P -> R )", "( Q -> R )", "(( P v. Q )-> R) )"},
                {"Q", "( P ->( Q -> R ))", "( Q ->( P v. R ))", "R"},
                {"(( P -> R )->(( Q -> R )->(( P v. Q )-> R) ))"},
//P -> ~P,  ~P |- (P -> ~P) -> ~P,  ~P |- ~P
                {"( P ->~ P )", "~ P"},
//(P -> ~P) -> ~P
                {"(( P ->~ P )->~ P)"},
//(~P -> P) -> ~~P
                {"(~ P -> P )", "~~ P"},
//(P -> Q) |- ~Q -> ~P
                {"( P -> Q )", "(~ Q ->~ P)"},
//~P |- (Q -> P) -> ~Q
                {"~ P", "(( Q -> P )->~ Q)"},
//~R |- (P -> Q) -> R,  ~R |- (~Q -> R)  ~R |- ~Q
                {"~ R", "(( P -> Q )-> R )", "~ Q"},
//(P -> Q) -> (~Q -> ~P)
                {"(( P -> Q )->(~ Q ->~ P) )"},
//(P -> Q),  (~P -> Q) |- ~Q -> Q |- ~~Q
                {"( P -> Q )", "(~ P -> Q )", "~~ Q"},
//(P -> Q),  (Q -> R) |- ~R -> ~P
                {"( P -> Q )", "( Q -> R )", "(~ R ->~ P)"},
                {"(~~ P ->~( P ->~ P) )"},
//P, (P -> ~Q) |- ~(P -> ~~Q)
                {"P", "( P ->~ Q )", "~( P ->~~ Q)"},
//(P -> Q) -> R |- (~Q -> d) -> (~R -> d)
                {"(( P -> Q )-> R )", "(~ Q -> d )", "(~ R -> d)"},
//(P -> ~Q),  (~R -> Q) |- ~R -> ~P
                {"( P ->~ Q )", "(~ R -> Q )", "(~ R ->~ P)"},
//P,  (~~(P -> ~~Q)) |- ~(P -> ~Q)
                {"P", "~~( P ->~~ Q )", "~( P ->~ Q)"},
//~( P v. Q) |- ~P
                {"~( P v. Q )", "~P"},
//~( p v. q) |- ~q
                {"~( P v. Q )", "~ Q"},
//~ P- > P v. Q  |- ~~Q
                {"~ P", "( P v. Q )", "~~ Q"},
//~ Q- > P v. Q  |- ~~P
                {"~ Q", "( P v. Q )", "~~ P"},
//(~P v. Q),  P |- ~~Q
                {"(~ P v. Q )", "P", "~~ Q"},
//(P v. ~Q),  Q |- ~~P
                {"( P v.~ Q )", "Q", "~~ P"},
// (~P v. ~Q) , P |- ~Q
                {"(~ P v.~ Q )", "P", "~ Q"},
// p , q |- ~(~P v. ~Q)
                {"p", "q", "~(~ p v.~ q)"},
//(~P v. ~Q), Q |- ~P
                {"(~ P v.~ Q )", "Q", "~ P"},
//p , q , ~q |-~(~p v. ~q)
                {"p", "q", "~ q", "~(~ p v.~ q)"},
// (~P v. ~Q) , ~~P  |- ~Q
                {"(~ P v.~ Q )", "~~ P", "~ Q"},
// (~P v. ~Q) , ~~Q , |- ~P
                {"(~ P v.~ Q )", "~~ Q", "~ P"},
// q, (p v. ~q) |- ~(~p v.~q)
                {"q", "( p v.~ q )", "~(~ p v.~ q)"},
//p , q , (p v. ~q) |- ~(~p v.~q)
                {"p", "q", "( p v.~ q )", "~(~ p v.~ q)"},
//p , q , (p v. ~q) |- ~(~p v.~q)
                {"p", "q", "( p v.~ q )", "~(~ p v.~ q)"},
//q , ~p , (p v. ~q) |- ~(~p v. ~q)
                {"q", "~ p", "( p v.~ q )", "~(~ p v.~ q)"},
// p , ~p , (p v. ~q) |- ~(~p v. ~q)
                {"p", "~ p", "( p v.~ q )", "~(~ p v.~ q)"},
//q , ~p , (p v. ~q) |- ~(~p v. ~q)
                {"q", "~ p", "( p v.~ q )", "~(~ p v.~ q)"},
// p  , ( ~p v. q) , (p v. ~q) |- ~(~p v. ~q)
                {"p", "(~ p v. q )", "( p v.~ q )", "~(~ p v.~ q)"},
// q , (~p v. q) , (p v. ~q) |- ~(~p v. ~q)
                {"q", "(~ p v. q )", "( p v.~ q )", "~(~ p v.~ q)"},
// (p v. q) ,( ~p v. q ) , (p v. ~q)  |- ~(~p v. ~q)
                {"( p v. q )", "(~ p v. q )", "( p v.~ q )", "~(~ p v.~ q)"},
//  (P v. (Q & R) ) |- (P v. Q)
                {"( P v.( Q & R ))", "( P v. Q)"},
// (P v. (Q & R)) |- (P v. R)
                {"( P v.( Q & R ))", "( P v. R)"},
// (P & (Q v. R)) |- (P & Q) v. R
                {"( P &( Q v. R ))", "(( P & Q )v. R)"},
//  (P & (Q v. R)) |- ((P & Q) v. (P & R))
                {"( P &( Q v. R ))", "(( P & Q )v.( P & R) )"},
//P v. (Q & R) |- ((P v. Q) & (P v. R))
                {"( P v.( Q & R ))", "(( P v. Q )&( P v. R) )"},
//P & ~P |- ~Q
                {"( P &~ P )", "~ Q"},
// Q & R , ~(P & Q ) |- ~P
                {"( Q & R )", "~( P & Q )", "~ P"},
//~(~p & ~~~~p)
                {"~(~ p &~~~~ p)"},
//~(~p & ~q) , ~(~~p & ~q) , ~(~p & ~~q) |- ~~(~~p & ~~q)
                {"~(~ p &~ q )", "~(~~ p &~ q )", "~(~ p &~~ q )", "~~(~~ p &~~ q)"},
                {"(( P -> R )&( Q -> R))"},
//(P -> R) & (Q -> R) |- R
                {"(( P -> R )&( Q -> R))", "R"},
//(P -> R) & (Q -> R) , (P v. Q) |- R
                {"(( P -> R )&( Q -> R ))", "( P v. Q )", "R"},
//((P v. Q) -> R) |- ((P -> R) & (Q -> R))
                {"(( P v. Q )-> R )", "(( P -> R )&( Q -> R) )"},
//(P -> R) & (Q -> R) |- (P v. Q) -> R
                {"(( P -> R )&( Q -> R ))", "(( P v. Q )-> R)"},
//(P & (Q v. R)) -> ((P & Q) v. R)
                {"(( P &( Q v. R ))->(( P & Q )v. R) )"},
                {"(( P -> R )&( Q -> R ))", "(( P v. Q )-> R)"},
//p -> (q v. r) , r -> (p & q) , p -> q
                {"( p ->( q v. r ))", "( r ->( p & q ))", "( p -> q)"},
// Q ,  P ->( Q -> R) ,  Q ->( P v. R ) |- R
                {"Q", "(( P ->( Q -> R ))&( Q ->( P v. R )))", "R"},
                {"P", "e", "( P ->( Q &( e ->( R v. d ))))", "( d v. R)"},
//((P -> R) & (Q -> R)) -> ((P v. Q) -> R)
                {"((( P -> R )&( Q -> R ))->(( P v. Q )-> R) )"},
//(P ->( Q -> R)) & (Q ->( P v. R )) |- Q -> R
                {"(( P ->( Q -> R ))&( Q ->( P v. R )))", "( Q -> R)"},
//(P ->( Q -> R)) & (Q ->( P v. R )) |- Q -> R
                {"(( P ->( Q -> R ))&( Q ->( P v. R )))", "( Q -> R)"},
                {"((( P ->( Q -> R ))&( Q ->( P v. R )))->( Q -> R))"},
// Q -> R , r -> (p & q) , p -> ( q v. r) |- (p -> q) & (Q -> P)
                {"( q -> r )", "( r ->( p & q ))", "( p ->( q v. r ))", "(( p -> q )&( q -> p) )"},
//((p v. q) & (~p v. q) & (p v ~q)) -> ~(~p v. ~q)
                {"(((( p v. q )&(~ p v. q ))&( p v.~ q ))->~(~ p v.~ q) )"},
//((p v. ( q & r)) -> (p v. q) & (p v. r) ) & ((p v. q) & (p v. r) -> ( p v. ( q & r)))
                {"((( p v.( q & r ))->(( p v. q )&( p v. r )))&((( p v. q )&( p v. r ))->( p v.( q &r) ))))"},
//(p & q) -> ~~(~~ p & ~~ q)
                {"(( P & Q )->~~(~~ P &~~ Q) )"},
// (p -> q) -> (~q -> ~p) & (~q -> ~p) -> (p -> ~~q)
                {"((( p -> q )->(~ q ->~ p ))&((~ q ->~ p )->( p ->~~ q) ))"},
//(~p -> q) -> (~ q -> ~~p) & (~q -> p) -> (~ p -> ~~ q)
                {"(((~ p -> q )->(~ q ->~~ p ))&((~ q -> p )->(~ p ->~~ q) ))"},
//(~(~p & ~q) & ~(~~p & ~q) &~(~p & ~~q)) -> ~~( ~~p & ~~q)
                {"(((~(~ p &~ q )&~(~~ p &~ q ))&~(~ p &~~ q ))->~~(~~ p &~~ q) )"},
//(~(~p & ~q) & ~(~~p & ~q) &~(~p & ~~q)) -> ~~p
                {"(((~(~ p &~ q )&~(~~ p &~ q ))&~(~ p &~~ q ))->~~ p)"},
//	q -> r , r -> (p & q) , p -> ~(~q & ~r)  |- (p -> ~~q) & ( q -> p)
                {"( q -> r )", "( r ->( p & q ))", "( p ->~(~ q &~ r ))", "(( p ->~~ q )&( q -> p) )"},
                {"((~(~ p &~( q & r ))->(~(~ p &~ q )&~(~ p &~ r )))&((~(~ p &~ q )&~(~ p &~ r))->~(~ p &~( q & r) )))"},
//~(P v. Q) |- (~P & ~Q)
                {"~( P v. Q )", "(~ P &~ Q)"},
//(~P & ~Q)  |- ~(P v. Q)
                {"(~ P &~ Q )", "~( P v. Q)"},
// (~p v. ~q)  |- ~(p & q)
                {"(~ P v.~ Q )", "~( P & Q)"},
// (p v. q) & (~p v. q) & (p v ~q) |- ~(~p v. ~q)
                {"((( p v. q )&(~ p v. q ))&( p v.~ q ))", "~(~ p v.~ q)"}
        };
    }

    /**
     * These twenty rows are also the first twenty rows of testWorkingSet. Most are propositional,
     * and two use the monadic predicate R(x) with (A.x) and (E.x). {"Q->P", "P", "P"} has its goal
     * among its premises. {"R", "~R", "S"} follows only because the premises contradict each
     * other.
     */
    public String[][] test01GotTheseFromSomewhere() {
        // The comma after the last row is allowed in a Java array initializer and adds no row; the
        // same holds in the other sets that end this way.
        return new String[][]{
                {"P", "P"},
                {"Q->P", "P", "P"},
                {"R->S", "R", "S"},
                {"R->(S->(T->U))", "R", "S", "T", "U"},
                {"R&S", "R"},
                {"R&S", "S"},
                {"R", "S", "R&S"},
                {"R", "Rv.S"},
                {"R", "Sv.R"},
                {"(A.x)(R(x))", "(E.x)(R(x))"},
                {"(A.x)(R(x)->S(x))", "R(a)", "S(a)"},
                {"H->U", "S&H", "U"},
                {"(K&Z)->(F&G)", "(Z&K)->(G&F)"},
                {"J->(S&T)", "J->T"},
                {"Rv.S", "~R", "S"},
                {"S", "Rv.S"},
                {"R", "~R", "S"},
                {"Rv.S", "R->S", "S"},
                {"(Q&M)->(Fv.H)", "M&(Fv.G)", "Q&~N", "Fv.H"},
                {"S->(L&~N)", "(S&G)->~N"},
        };
    }

    /**
     * Fifteen rows, repeated as rows 21 to 35 of testWorkingSet. Several chain connectives without
     * parentheses, as in "W->R->Q", "P&Q->R" and "Pv.S->Wv.P", so their meaning depends on the
     * parser's precedence and grouping.
     */
    public String[][] test02CptLesson4() {
        return new String[][]{
                {"S->Q", "S", "Q"},
                {"Q->~R", "S", "Q", "~R"},
                {"Q", "R", "R->(W->S)", "W->S"},
                {"P&Q", "Qv.S", "P&(Q->S)", "S"},
                {"S->Q", "Q->W", "S", "W"},
                {"W->(R->Q)", "Q->S", "S->W", "W", "R->Q"},
                {"W->(Q&R)", "S->W", "S", "Q&R"},
                {"(P&Q)->(R->S)", "S->P&Q", "S", "Rv.S"},
                {"W->R->Q", "P->S", "R", "S->W", "P", "Q"},
                {"W", "S->P->R&W", "S->P", "W->S", "R&W"},
                {"(W->S)->(Pv.Q)->(Rv.S)", "Rv.S->R", "W", "Pv.Q", "W->S", "Q", "R"},
                {"Q", "Q->Q"},
                {"R->W", "P&Q", "P&Q->R", "P&Q->W"},
                {"Q", "Q->P", "P->R", "P->Q->R"},
                {"Pv.S->Wv.P", "W->Pv.S", "W", "Wv.P->Pv.S"},

        };
    }

    /**
     * Mostly single-formula rows, that is, formulas with no premises, built from -> and ~. They
     * follow test02CptLesson4's rows in testWorkingSet as a separate copy.
     */
    public String[][] test03CptLesson5() {
        return new String[][]{
                {"W->P", "P->Q", "W->Q"},
                {"Q->R->W", "R->Q->W"},
                {"R->R"},
                {"(Qv.R)->P->S", "P->(Qv.R)->S"},
                {"W->~Q", "(R&S)->W", "~S->(R&S)->~Q"},
                {"(R->R)->Qv.R", "S->Qv.R"},
                {"(Q->Q)->(W->W)->R->S", "W->R", "W->S"},
                {"R->((R->Q)->Q)"},
                {"(W->Q)->((Q->R)->(W->R))"},
                {"~Q->((~Q->R)->R)"},
                {"(Q->R)->((W->Q)->(W->R))"},
                {"(R->(R->Q))->(R->Q)"},
                {"(W->(Q->R))->((W->Q)->(W->R))"},
                {"(S->(~R->Q))->((S->~R)->(S->Q))"},
                {"(Q->(~W->S))->(~W->(Q->S))"},
                {"((W->Q)->(W->R))->(W->(Q->R))"},
                {"(((R&Q)->Q)->((R&Q)->S))->((R&Q)->(Q->S))"},

        };
    }

    /**
     * Rows about double negation and &. Two pairs run in both directions: "(W&Q)->R" with
     * "W->(Q->R)", and "S->(Q&R)" with "(S->Q)&(S->R)", each given once as premise and once as
     * goal. The set is copied into testWorkingSet after test03CptLesson5's rows.
     */
    public String[][] test04CptLesson6() {
        return new String[][]{
                {"S->~~S"},
                {"~~W->W"},
                {"P->(Q->~~P)"},
                {"(R->Q)->(R->~~Q)"},
                {"W->~~R", "W->R"},
                {"R", "~P", "Q", "R&(Q&~P)"},
                {"R", "R&(P->R)"},
                {"R", "~~P", "P&(R&((P->R)&(~~R->P)))"},
                {"P&(Q&R)", "Q"},
                {"(W&R)->(R->W)"},
                {"(W&R)->(R&W)"},
                {"P&~~Q", "Q&~~P"},
                {"R->(Q->(~~Q&R))"},
                {"(R&Q)->(Q&R)"},
                {"((S->Q)&(Q->~R))->(S->~R)"},
                {"(W&Q)->R", "W->(Q->R)"},
                {"W->(Q->R)", "(W&Q)->R"},
                {"(S->(Q&R))->((S->Q)&(S->R))"},
                {"(S->Q)&(S->R)", "S->(Q&R)"},
                {"((R->~W)&(~S->Q))->((R&~S)->(Q&~W))"},
                {"~~R->(R&((Q->R)&R))"},
                {"(~~R->R)&(R->~~R)"},
                {"P", "Q", "(Q->P)&(P->Q)"},

        };
    }

    /**
     * Not copied into testWorkingSet, so these rows are returned only from here. In the last row,
     * "~S&~R" with "~(Qv.R)->S" gives ~~(Qv.R). Classically that is Qv.R, and with ~R it leaves Q.
     */
    public String[][] test05CptLesson7() {
        return new String[][]{
                {"(S&Q)->~R", "R", "~(S&Q)"},
                {"Q->P", "~P->~Q"},
                {"(~Q->~P)->(P->Q)"},
                {"R", "~R->Q"},
                {"~P->Q", "Pv.Q"},
                {"(Pv.Q)->(~P->Q)"},
                {"Pv.~P"},
                {"P", "Rv.P"},
                {"P", "Pv.Q"},
                {"R->(Rv.(S->(Q&W)))"},
                {"(S&Q)->((S->R)->(Rv.W))"},
                {"R->(~~Q->(Qv.(S&W)))"},
                {"R->(Rv.R)"},
                {"R&R", "Rv.R"},
                {"Pv.Q", "~P", "Q"},
                {"Pv.Q", "~Q", "P"},
                {"~(Qv.R)->S", "~S&~R", "Q"},

        };
    }

    /**
     * Not copied into testWorkingSet. Most rows use <->. Rows such as "(Pv.Q)->(R&~S)" to
     * "(Pv.Q)->~(R->S)" replace a subformula with an equivalent one under an outer connective. The
     * three rows "P->Q", "P->~Q" to "~P" and the like are the negation rules in premise form.
     */
    public String[][] test06CptLesson8() {
        return new String[][]{

                {"(P->Q)&(Q->P)", "Q<->P"},
                {"S<->S"},
                {"(~Rv.W)<->(R->W)"},
                {"(P->Q)<->(R&S)", "R->P", "S", "R->Q"},
                {"S<->T", "Pv.S", "Pv.T"},
                {"S<->T", "T<->U", "S<->U"},
                {"P<->Q", "Q<->P"},
                {"P&Q", "Q&P"},
                {"Pv.Q", "Qv.P"},
                {"R<->W", "W<->R"},
                {"(Pv.Q)<->(Qv.P)"},
                {"(S&U)<->(U&S)"},
                {"P", "Qv.P"},
                {"((~P&Q)v.R)->(Rv.(Q&~P))"},
                {"P->(Q<->W)", "P->(W<->Q)"},
                {"(U&W)<->~~R", "R<->(W&U)"},
                {"~Pv.Q", "R->~Q", "W<->~P", "~Rv.W"},
                {"(Uv.Q)->(W&Q)", "P<->Q", "(Uv.Q)->(W&P)"},
                {"W&(P&(Q&(R&S)))", "(R<->Q)->(W&(P&(R&(Q&S))))"},
                {"P->((Q&~R)<->((R&S)->~~R))", "P->((Q&~R)<->((~~R&S)->R))"},
                {"(R<->S)->((Qv.(Rv.S))->(Qv.(Sv.R)))"},
                {"P<->(Q<->(S&(Rv.Q)))", "P<->(Q<->((~R<->Q)&S))"},
                {"P->Q", "P->~Q", "~P"},
                {"~P->Q", "~P->~Q", "P"},
                {"P->~P", "~P"},
                {"P->Q", "~Q", "~P"},
                {"~(Pv.W)", "~P"},
                {"~(P&~P)&((P&~P)->Q)"},
                {"R<->(Rv.(R&S))"},
                {"(~P<->Q)->~(P<->Q)"},
                {"~(P<->Q)->(~P<->Q)"},
                {"(~P<->Q)<->(P<->~Q)"},
                {"(~P&~Q)<->~(Pv.Q)"},
                {"(~Pv.~Q)<->~(P&Q)"},
                {"~(P->Q)<->(P&~Q)"},
                {"(P&Q)<->~(~Pv.~Q)"},
                {"(P->Q)<->~(P&~Q)"},
                {"~(P<->Q)<->(P<->~Q)"},
                {"(S&(Rv.U))<->((S&R)v.(S&U))"},
                {"(Sv.(R&U))<->((Sv.R)&(Sv.U))"},
                {"P->Q", "~Q->~P"},
                {"P->Q", "Q->R", "P->R"},
                {"Pv.Q", "P->R", "Q->S", "Rv.S"},
                {"~R->~W", "W->R"},
                {"~(P->R)", "~(R<->~S)", "~(P->(Rv.S))"},
                {"(Pv.Q)->(R&~S)", "(Pv.Q)->~(R->S)"},
                {"Pv.~Q", "~Q->(R&W)", "~~Pv.(R&W)"},
                {"(Sv.(~S&R))<->(Sv.R)"},
                {"Pv.Q", "(P&Q)v.((P&~Q)v.(~P&Q))"},
                {"(P&Q)v.((P&~Q)v.(~P&Q))", "Pv.Q"},
                {"(P->Q)<->((P&Q)v.((~P&Q)v.(~P&~Q)))"},
                {"(P<->Q)<->((P&Q)v.(~P&~Q))"},
                {"(Rv.(Sv.W))<->((Rv.S)v.W)"},
        };
    }

    /**
     * Some rows repeat. "(P->Q)<->(~Pv.Q)" appears twice,
     * "(((~Pv.(Qv.S))&(~Pv.(~Rv.S)))->((P&(Q->R))->S))" appears twice, and
     * "(((P->S)&((~P&Q)->S))<->((Pv.Q)->S))" is on two consecutive rows. So the row count is
     * larger than the number of distinct problems. testWorkingSet carries these rows with some of
     * the repeats dropped.
     */
    public String[][] test07ByrnesBigSet() {
        // Not every row is a valid argument. {"P", "Q"}, {"P&Q", "S"}, {"(Pv.Q)->S", "~(Pv.Q)"}
        // and {"(~P->Q)&R", "P"} have goals that do not follow from their premises. {"Q", "~Q",
        // "P"} and {"~(P->P)", "P"} do follow, because contradictory premises entail anything.
        return new String[][]{
                {"(Pv.Q)->S", "~(Pv.Q)"},
                {"~~(Pv.Q)", "Pv.Q"},
                {"Pv.P1", "Qv.Q1", "S->(Pv.Q)", "Pv.Q"},
                {"~Pv.S", "Pv.(S->~S)"},
                {"P->(Q&S)", "P->Q"},
                {"(~P->Q)&R", "P"},
                {"S&(P&Q)", "P&Q"},
                {"P&(Q&(R&S))", "R"},
                {"P->(S&R)", "P", "R"},
                {"P", "Q", "P&Q"},
                {"Q", "P->Q"},
                {"P->P"},
                {"(Pv.P1)->(S&R)", "P", "S"},
                {"P&Q", "Q&P"},
                {"P&Q", "S"},
                {"Q", "~Q", "~P"},
                {"Q", "~Q", "P"},
                {"Q", "~Q", "~P", "P"},
                {"Pv.~P"},
                {"~(Pv.Q)->(~P&~Q)"},
                {"(~P&~Q)->~(Pv.Q)"},
                {"~(P&Q)->(~Pv.~Q)"},
                {"(~Pv.~Q)->~(P&Q)"},
                {"~(P->P)", "P"},
                {"P", "P->~(~Rv.S)", "R"},
                {"((R->(Rv.(R&S)))&((Rv.(R&S))->R))"},
                {"~(P&~P)&((P&~P)->Q)"},
                {"Q->~(P->P)", "~Q"},
                {"(Sv.~S)->(P1&~P1)", "P->(Q&R)", "R"},
                {"~((Pv.(Q&~Q))&(P->Q))", "((~(Pv.P)v.~(~Qv.Q))v.(P&~Q))"},
                {"(((~Pv.(Qv.S))&(~Pv.(~Rv.S)))->((P&(Q->R))->S))"},
                {"(((P&(Q->R))->S)->((~Pv.(Qv.S))&(~Pv.(~Rv.S))))"},
                {"(((~Pv.(Qv.S))&(~Pv.(~Rv.S)))->((P&(Q->R))->S))"},
                {"(P->Q)v.(Q->P)"},
                {"(P->Q)<->(~Pv.Q)"},
                {"(((Qv.~P)&(~Qv.P))->((P->Q)&(Q->P)))"},
                {"(((P->Q)&(Q->P))->((Qv.~P)&(~Qv.P)))"},
                {"(P<->Q)<->((Qv.~P)&(~Qv.P))"},
                {"(((Pv.Q)&(Pv.R))->(Pv.(Q&R)))"},
                {"((Pv.(Q&R))->((Pv.Q)&(Pv.R)))"},
                {"P->Q", "P&R", "(Q&~Q)->(P&Q)", "~Rv.S", "(P&Q)v.R", "P&Q"},
                {"Pv.Q", "~P->Q"},
                {"(P<->~Q)<->~(P<->Q)"},
                {"(P->Q)<->(~Pv.Q)"},
                {"~(Pv.Q)<->(~P&~Q)"},
                {"(P&Q)<->(Q&P)"},
                {"P<->P"},
                {"(((P->S)&((~P&Q)->S))<->((Pv.Q)->S))"},
                {"(((P->S)&((~P&Q)->S))<->((Pv.Q)->S))"},
                {"(((P->R)&(Q->S))->((P&Q)->(R&S)))"},
                {"(~S->((Q<->P)&~R))", "((R<->(P&Q))&P)", "S"},
                {"(((P->Q)->P)->P)"},
                {"(((P&Q)->(Rv.S))->((P->R)v.(Q->S)))"},
                {"((P->(Sv.P3))->(((Sv.P3)->R)->(P->R)))"},
                {"Q->P3", "Q->P2", "Q->P1", "((P3->((P1&P2)&P3))->Q)", "((P2->((P1&P2)&P3))->Q)", "((P1->((P1&P2)&P3))->Q)", "Q"},
                {"(((((P->Q)->P)->P)->Q)->Q)"},
                {"(((P->Q)->R)->(P->(Q->R)))"},
                {"P", "Q"},
                {"Pv.(P1v.Q)", "Pv.(P1v.~Q)", "Pv.(P1v.~Q)", "Pv.(~P1v.~Q)", "~P1"},
                {"P->Q", "Q->R", "R->S", "Sv.P"},
                {"Pv.~P1", "Qv.P1", "Pv.Q"},
                {"Pv.(P1v.Q)", "Pv.(P1v.~Q)", "Pv.(~P1v.Q)", "Pv.(~P1v.~Q)", "P"},
                {"P<->Q", "P->Q"},
                {"((Rv.(R&S))->(R&S))"}

        };
    }

    /**
     * The eighth row writes "(Pv.Q)&(~Pv.Q)&(Pv.~Q)" with no grouping, and the last two rows chain
     * v. the same way, as in "~Pv.Qv.S". test09RichardList holds the fully parenthesised,
     * left-grouped form of the eighth row. These rows therefore depend on how the parser groups a
     * run of the same connective.
     */
    public String[][] test08PelletierPropositional() {
        return new String[][]{

                {"(P->Q)<->(~Q->~P)"},
                {"~(P->Q)->(Q->P)"},
                {"(~P->Q)<->(~Q->P)"},
                {"((Pv.Q)->(Pv.R))->(Pv.(Q->R))"},
                {"P<->P"},
                {"Pv.~~~P"},
                {"((P->Q)->P)->P"},
                {"((Pv.Q)&(~Pv.Q)&(Pv.~Q))->~(~Pv.~Q)"},
                {"Q->R", "R->(P&Q)", "P->(Qv.R)", "P<->R"},
                {"((P<->Q)<->R)<->(P<->(Q<->R))"},
                {"(Pv.(Q&R))<->((Pv.Q)&(Pv.R))"},
                {"(P<->Q)<->((Qv.~P)&(~Qv.P))"},
                {"(P->Q)<->(~Pv.Q)"},
                {"(P->Q)v.(Q->P)"},
                {"((P&(Q->R))->S)->((~Pv.Qv.S)&(~Pv.~Rv.S))"},
                {"((~Pv.Qv.S)&(~Pv.~Rv.S))->((P&(Q->R))->S)"},
        };
    }

    /**
     * Every row here also appears in testWorkingSet. The larger problems name atoms with a letter
     * and digits, such as P1, Q8, R3 and Q123, not single letters. The sixteenth row has eight
     * premises and the goal P5.
     */
    public String[][] test09RichardList() {

        return new String[][]{
                {"((P->(Sv.R8))->(((Sv.R8)->R)->(P->R)))"},
                {"(((P&Q)->(Rv.S))->((P->R)v.(Q->S)))"},
                {"(((P->Q)->P)->P)"},
                {"(~S->((Q<->P)&~R))", "((R<->(P&Q))&P)", "S"},
                {"(((P->R)&(Q->S))->((P&Q)->(R&S)))"},
                {"(((P->S)&((~P&Q)->S))<->((Pv.Q)->S))"},
                {"(P&~Q)->S", "(~P&Q)->S", "~(P&Q)&(Pv.Q)", "S"},
                {"P<->~~P"},
                {"((~Q->P)<->(~P->Q))"},
                {"((((Pv.Q)&(~Pv.Q))&(Pv.~Q))->~(~Pv.~Q))"},
                {"P->(Qv.R)", "R->(P&Q)", "Q->R", "P<->Q"},
                {"(((Q2->Q3)&(Q5->Q8))&(R3->P))", "(((Q1->Q2)&(Q3->Q5))->((Q8->R3)->(Q1->P)))"},
                {"(Q8->(~Q1v.Q2))", "(Q8v.~(Q1&R3))", "(~(R3->Q1)v.(R3->Q2))"},
                {"~(~(Q3->Q1)v.(Q3->Q2))", "(Q3->(~Q1v.Q2))", "~Q3v.~(Q1&Q5)"},
                {"((P3->((P1&P2)&P3))->Q123)", "((P2->((P1&P2)&P3))->Q123)", "((P1->((P1&P2)&P3))->Q123)", "Q123"},
                {"(((P7->P1)->P10)->(P4->P5))", "(((P8->P2)->P9)->(P3->P10))", "(P1->P8)", "P6", "P7", "(((P3->P2)->P9)->P4)", "(P1->P3)", "(((P6->P1)->P2)->P9)", "P5"},
                {"R8v.R9", "Rv.S", "Pv.Q", "(((P&R)v.(Q&S))v.(((P&R8)v.(Q&R9))v.((R&R8)v.(S&R9))))"},
                {"~(Rv.R5)", "((R8v.~P)->(~Sv.R5))", "Pv.R8", "((Pv.~Q)->(Rv.~S))", "~S"},

        };
    }


    /**
     * Eight first-order problems, each of which also appears in testFirstOrther. Quantifier
     * prefixes (A.x) and (E.x) often sit right before an atom with no parentheses, as in
     * "(A.x)S(x)&(A.x)P(x)", so their scope comes from the parser. The first goal,
     * "P(y)&P(x)->L(y,x)", uses x and y with no quantifier.
     */
    public String[][] test10CptLesson24() {
        return new String[][]{
                {"(A.x)(A.y)(P(x)&P(y)->L(x,y))",
                        "P(y)&P(x)->L(y,x)"},
                {"G(a)&(A.y)(G(a)->F(a,y))",
                        "F(a,a)"},
                {"(A.x)S(x)&(A.x)P(x)",
                        "(E.x)S(x)&(E.x)P(x)"},
                {"(A.x)(P(x)&B(x)->W(x))",
                        "(A.x)(W(x)->C(x))",
                        "(E.x)(C(x)&~L(x))->(A.x)(P(x)->~C(x))",
                        "(E.x)(W(x)&~L(x))->(A.x)(B(x)->~P(x))"},
                {"(A.x)(L(x)->~O(x))",
                        "(A.x)(P(x)->L(x)v.O(x))",
                        "(E.x)(P(x)&O(x))",
                        "(E.x)(P(x)&~L(x))"},
                {"(A.x)F(x)->(A.y)F(y)"},
                {"(A.z)(A.w)F(z,w)",
                        "(A.x)(A.y)F(x,y)->(E.x)G(x)",
                        "(E.z)G(z)"},
                {"(A.x)(F(x)->B(x))",
                        "(A.x)(M(x)->~B(x))",
                        "(A.x)(M(x)->~F(x))"},
        };
    }

    /**
     * Contains every row of test10CptLesson24 and more. The first row appears again as the
     * fifteenth.
     */
    public String[][] testFirstOrther() {
        // In the second row the goal puts the constant a in u's place but leaves x, w and y
        // unbound. The row {"M(y)&~H(y)", "(E.x)(M(x)&~H(x))"} has a premise with a free y, which
        // the goal turns into an existential.
        return new String[][]{
                {"(E.x)M(x)", "(A.x)(~M(x)v.Q(x))",
                        "(E.x)Q(x)"},
                {"(A.x)(A.w)(A.u)(A.y)(E.z)(M(x,w,u,y)->P(x,w,u,z))",
                        "(E.z)(M(x,w,a,y)->P(x,w,a,z))"},
                {"(A.x)(~F(x)v.W(x))",
                        "(A.x)(S(x)&F(x))",
                        "(A.x)(W(x)->S(x)->M(x))",
                        "(A.x)(F(x)->M(x))"},
                {"(A.x)(W(x)->M(x))", "(A.x)(H(x)->W(x))", "(A.x)(H(x)->M(x))"},
                {"(A.x)(F(x)->M(x))", "(A.x)(M(x)->R(x))", "(A.x)(F(x)->R(x))"},
                {"(A.x)(D(x)->~W(x))", "(A.y)(O(y)->~~W(y))", "(A.z)(P(z)->D(z))", "(A.x)(P(x)->~O(x))"},
                {"(A.x)(F(x)->~M(x))", "F(a)", "~M(a)"},
                {"(A.x)(G(x)->(A.y)(P(y)&M(y)->L(x,y)))",
                        "(A.x)(G(x)->~L(x,b))&P(b)",
                        "G(a)",
                        "~M(b)"},
                {"(A.x)(A.y)(T(x)->P(y)->~L(x,y))", "(A.x)(M(x)->P(x))", "(A.x)(A.y)(T(x)->M(y)->~L(x,y))"},
                {"(A.x)(A.y)(P(x)&P(y)->L(x,y))", "P(y)&P(x)->L(y,x)"},
                {"(A.x)P(x)", "(A.x)Q(x)", "(A.x)(A.y)L(x,y)", "(A.x)(A.y)(P(x)&Q(y)->L(x,y))"},
                {"B(a)&~O(a)", "(A.x)(B(x)->D(b,x)->O(x))", "~D(b,a)"},
                {"G(a)&(A.y)(G(a)->F(a,y))", "F(a,a)"},
                {"M(y)&~H(y)", "(E.x)(M(x)&~H(x))"},
                {"(E.x)M(x)", "(A.x)(~M(x)v.Q(x))", "(E.x)Q(x)"},
                {"(A.x)(C(x)->P(x))", "(E.x)(C(x)&R(x))", "(E.x)(R(x)&P(x))"},
                {"(A.x)S(x)&(A.x)P(x)", "(E.x)S(x)&(E.x)P(x)"},
                {"(E.x)(S(x)&~I(x))", "(A.x)(S(x)->W(x))", "(E.x)(~W(x)v.~I(x))"},
                {"(A.x)(H(x)->M(x))", "(E.x)(H(x)&S(x))", "(E.x)(M(x)&S(x))"},
                {"(A.x)(R(x)&W(x)->~S(x))", "(E.x)((R(x)&W(x))&P(x))", "(E.x)((W(x)&P(x))&~S(x))"},
                {"(A.x)(H(x)->M(x))", "H(a)->(E.x)(H(x)&M(x))"},
                {"(A.x)(N(x)->~L(x))", "(E.x)(L(x)&W(x))", "(E.x)(W(x)&~N(x))"},
                {"(E.x)(F(x)&S(x))", "(A.x)(M(x)->~F(x))", "(E.x)(~M(x)&S(x))"},
                {"(A.x)(P(x)&B(x)->W(x))",
                        "(A.x)(W(x)->C(x))",
                        "(E.x)(C(x)&~L(x))->(A.x)(P(x)->~C(x))",
                        "(E.x)(W(x)&~L(x))->(A.x)(B(x)->~P(x))"},
                {"(A.x)(Q(x)->~K(x))",
                        "(A.y)(K(y)v.R(y))",
                        "(E.z)(~R(z))",
                        "(E.x)(~Q(x))"},
                {"(A.x)(L(x)->~O(x))",
                        "(A.x)(P(x)->L(x)v.O(x))",
                        "(E.x)(P(x)&O(x))",
                        "(E.x)(P(x)&~L(x))"},
                {"(A.x)F(x)->(A.y)F(y)"},
                {"(A.z)(A.w)F(z,w)", "(A.x)(A.y)F(x,y)->(E.x)G(x)", "(E.z)G(z)"},
                {"(A.x)(F(x)->B(x))", "(A.x)(M(x)->~B(x))", "(A.x)(M(x)->~F(x))"},
        };
    }

    /**
     * An existential problem: some individual has all three properties.
     */
    public String[][] test11TheClintonProblem() {
        // Only b has all three of P, Q and R, so b is the witness for the existential goal. a has
        // P and Q but no R, so choosing a as the witness fails.
        return new String[][] {
                {"P(a)&Q(a)","P(b)","Q(b)","R(b)","(E.x)((P(x)&Q(x))&R(x))"},
        };
    }

    /**
     * This comes from the classic set for predicate calculus.  We can test gently here.
     *
     * @return a problem set for checking!
     */
    public String[][] testLPelletierMonadicPredicate() {
        // The sixth and eighth rows use "<-", which appears in no other set here. Rows three to
        // ten put a bare letter P, with no argument, in the same formula as applied predicates
        // such as F(x).
        return new String[][]{
                {"(E.y)(A.x)(F(y)->F(x))"},
                {"((A.x)(A.y)(E.z)(A.w)((P(x)&Q(y))->(R(z)&S(w)))->((E.x)(E.y)(P(x)&Q(y))->(E.z)R(z)))"},
                {"(E.x)(P->F(x))", "(E.x)(F(x)->P)", "(E.x)(P<->F(x))"},
                {"(A.x)(P<->F(x))->(P<->(A.x)(F(x)))"},
                {"(A.x)(Pv.F(x))->(Pv.(A.x)(F(x)))"},
                {"(A.x)(Pv.F(x))<-(Pv.(A.x)(F(x)))"},
                {"(A.x)(F(x)v.P)->((A.x)(F(x))v.P)"},
                {"(A.x)(F(x)v.P)<-((A.x)(F(x))v.P)"},
                {"(A.x)(Pv.F(x))<->(Pv.(A.x)(F(x)))"},
                {"(A.x)(F(x)v.P)<->((A.x)(F(x))v.P)"},
                {"~(E.x)(S(x)&Q(x))",
                        "(A.x)(P(x)->(Q(x)v.R(x)))",
                        "~(E.x)(P(x))->(E.x)(Q(x))",
                        "(A.x)(Q(x)v.R(x)->S(x))",
                        "(E.x)(P(x)&R(x))"},
                {"(E.x)(P(x))",
                        "(A.x)(F(x)->(~G(x)&R(x)))",
                        "(A.x)(P(x)->(G(x)&F(x)))",
                        "((A.x)(P(x)->Q(x))v.(E.x)(P(x)&R(x)))",
                        "(E.x)(Q(x)&P(x))"},
                {"(E.x)(P(x))<->(E.x)(Q(x))", "(A.x)(A.y)(P(x)&Q(y)->(R(x)<->S(y)))",
                        "((A.x)(P(x)->R(x))<->(A.x)(Q(x)->S(x)))"},
                {"(E.x)(F(x)&~G(x))",
                        "(A.x)(F(x)->H(x))",
                        "(A.x)(J(x)&I(x)->F(x))",
                        "((E.x)(H(x)&~G(x))->(A.x)(I(x)->~H(x)))", "(A.x)(J(x)->~I(x))"},
                {"(A.x)(P(x))->(A.x)(Q(x))",
                        "(A.x)(Q(x)v.R(x))->(E.x)(Q(x)&S(x))",
                        "(E.x)(S(x))->(A.x)(F(x)->G(x))", "(A.x)(P(x)&F(x)->G(x))"},
                {"(E.x)(F(x))&(E.x)(G(x))", "((A.x)(F(x)->H(x))&(A.x)(G(x)->J(x))<->((A.x)(A.y)(F(x)&G(y)->H(x)&J(y))))"},
                {"(A.x)(F(x)v.G(x)->~H(x))", "(A.x)((G(x)->~I(x))->F(x)&H(x))", "(A.x)(I(x))"},
                {"~(E.x)(F(x)&(G(x)v.H(x)))", "(E.x)(I(x)&F(x))", "(A.x)(~H(x)->J(x))",
                        "(E.x)(I(x)&J(x))"},
                {"(A.x)(F(x)&(G(x)v.H(x))->I(x))", "(A.x)(I(x)&H(x)->J(x))", "(A.x)(K(x)->H(x))",
                        "(A.x)(F(x)&K(x)->J(x))"},
                {"(A.x)(P(a)&(P(x)->P(b))->P(c))<->(A.x)((~P(a)v.(P(x)v.P(c)))&(~P(a)v.(~P(b)v.P(c))))"},
                {"((E.x)(A.y)(P(x)<->P(y))<->((E.x)(Q(x))<->(A.y)(P(y))))<->((E.x)(A.y)(Q(x)<->Q(y))<->((E.x)(P(x))<->(A.y)(P(y))))"}
        };
    }


    /**
     * One problem over relations. The premises make P and Q transitive and Q symmetric, state
     * ~P(a,b), and turn ~P(x,y) into Q(y,x). For example, ~P(a,b) with that rule gives Q(b,a), and
     * symmetry then gives Q(a,b). The tokens are separated by blanks, as in "(P(x,y) & P(y,z))".
     */
    public String[][] testTFTF() {
        return new String[][]{
                {"(A.x)(A.y)(A.z)((P(x,y) & P(y,z)) -> P(x,z))",
                        "(A.x)(A.y)(A.z)((Q(x,y) & Q(y,z)) -> Q(x,z))",
                        "(A.x)(A.y)(Q(x,y) -> Q(y,x))",
                        "~P(a,b)",
                        "(A.x)(A.y)(~P(x,y) -> Q(y,x))",
                        "Q(c,d)"}
        };
    }

    /**
     * Fullpredicate.
     *
     * @return an array of premises and conclusions to work through.
     */
    public String[][] rtest12PelletierFullPredicate() {
        // Returns zero problems, so a loop over the result does nothing.
        return new String[][]{
        };
    }

    /**
     * Tests some formulas other than these and those.
     *
     * @return a bunch of different formula structures.
     */
    public String[][] rtest13otherPredicate() {
        // The second row is the valid direction of the quantifier swap: one x related to every y
        // gives each y some related x. The converse does not hold in general. In the first row the
        // inner (A.x)(A.y) bind x and y again inside the scope of the outer (E.x)(E.y).
        return new String[][]{
                {"(E.x)(E.y)(P(x,y)->(A.x)(A.y)P(x,y))"},
                {"(E.x)(A.y)P(x,y)", "(A.y)(E.x)P(x,y)"},
        };
    }

    public String[][] test14SingleAssertion() {
        // Zero rows, like rtest12PelletierFullPredicate.
        String[][] resultArray = {
        };
        return resultArray;
    }

    /**
     * Pigeon Hole Problem is a classic counting problem that fits very well with these kinds of
     * provers.
     *
     * @return a list of premises and conclusions to check.
     */
    public String[][] testPHP() {
        // The length 2 must equal the loop's upper bound minus one. Raising only the bound throws
        // ArrayIndexOutOfBoundsException, and raising only the length leaves null rows at the end.
        String[][] resultArray = new String[2][];
        // i takes the values 1 and 2, and each value is passed to FormulaGenerator.pHP.
        for (int i = 1; i < 3; i++) {
            // Each row holds one generated formula, with no separate premises.
            String[] aRow = {FormulaGenerator.pHP(i)};
            // i - 1 maps the arguments 1 and 2 to the indexes 0 and 1.
            resultArray[i - 1] = aRow;
        }
        return resultArray;
    }

    /**
     * Mostly the same problems as testIntuitionistic, with atoms written in upper case only (p, q,
     * r become P, Q, R, and d, e, f, g become S, T, U, V) and some outer parentheses changed. The
     * two methods are separate literals, so edits do not carry across.
     */
    public String[][] intuitionsticProblems() {
        // The last rows add "Pv.~P" and "~~P->P", which hold classically but not
        // intuitionistically. Two further rows built on "(( P -> R )&( Q -> R))" do not follow in
        // either logic. Some problems appear twice back to back, such as "(( P ->( Q -> R ))&( Q
        // ->( P v. R )))" to "( Q -> R)".
        return new String[][]{
                {"P", "P"},
                {"P", "Q", "P"},
                {"~P", "~P"},
                {"P&Q", "P&Q"},
                {"P->Q", "P->Q"},
                {"Pv.Q", "Pv.Q"},
                {"P", "~~P"},
                {"P", "Q", "P&Q"},
                {"Q", "P->Q"},
                {"Q", "Pv.Q"},
                {"P", "Pv.Q"},
                {"R&S", "R"},
                {"R&S", "S"},
                {"P->Q", "P", "Q"},
                //(P -> P) = true
                {"( P -> P)"},
                //(P -> (P -> P)) = true
                {" P ->( P -> P)"},

                //	(P -> ((P -> P) -> P)) = true
                {"( P ->(( P -> P )-> P) )"},

                //	(P -> ((P -> Q) -> P)) =true
                {"( P ->(( P -> Q )-> P) )"},

//( (P -> Q) -> (Q -> R) -> (P -> R) ) =true
                {"( P -> Q )", "( Q -> R )", "( P -> R)"},

//( (P -> (P -> Q)) -> (P -> Q) ) =true
                {"(( P ->( P -> Q ))->( P -> Q))"},

//( (P -> Q) -> ((P -> Q) -> (P -> Q)) ) =true
                {"( P -> Q )->(( P -> Q )->( P -> Q))"},

//( (P -> Q) -> ((Q -> R) -> (P -> R)) ) =true
                {"( P -> Q )->(( Q -> R )->( P -> R))"},

//( (P -> Q) -> ((R -> P) -> (R -> Q)) ) =true
                {"( P -> Q )->(( R -> P )->( R -> Q))"},

//( (P -> Q) -> (((P -> Q) -> R) -> R) ) =true
                {"( P -> Q )->((( P -> Q )-> R )-> R) "},

//( (Q -> (Q -> P)) -> (((Q -> P) -> P) -> P) ) =true
                {"( Q ->( Q -> P ))->((( Q -> P )-> P )-> P) "},

//( (P -> (Q -> R)) -> (P -> (R -> S)) -> (P -> (Q -> S)) ) =true
                {"( P ->( Q -> R ))", "( P ->( R -> S ))", "( P ->( Q -> S))"},


//  ( (P -> (Q -> R)) -> ((S -> Q) -> (P -> (S -> R))) ) =true
                {"(( P ->( Q -> R ))->(( S -> Q )->( P ->( S -> R) )))"},

//  (~~~ P) -> (~P)
                {"~~~ P", "~ P"},

//  P ~P ~Q
                {"P", "~P", "~ Q"},

// 	(P & Q) -> ( Q & R ) -> ( P & R )
                {"( P & Q )", "( Q & R )", "( P & R)"},

// 	(P & Q)-> Q & P
                {"( P & Q )", "( Q & P)"},

//  ((P & Q)&R) -> (P & (Q & R))
                {"(( P & Q )& R )", "( P &( Q & R) )"},

//  (((P & Q)&R)&S) -> (P & (Q & (R & S)))
                {"((( P & Q )& R )& S )", "( P &( Q &( R & S) ))"},

//	((((P & Q)&R)&S)&T) -> (P & (Q & (R & (S & T))))
                {"(((( P & Q )& R )& S )& T )", "( P &( Q &( R &( S & T) )))"},

//	(((((P & Q)&R)&S)&T)&U) -> (P & (Q & (R & (S & (T & U)))))
                {"((((( P & Q )& R )& S )& T )& U )", "( P &( Q &( R &( S &( T & U) ))))"},

// 	((((((P & Q)&R)&S)&T)&U)&V) -> (P & (Q & (R & (S & (T & (U & V))))))
                {"(((((( P & Q )& R )& S )& T )& U )& V )", "( P &( Q &( R &( S &( T &( U & V) )))))"},

//	P v. Q -> Q v. P
                {"( P v. Q )", "( Q v. P)"},

// 	(P v. Q) v. R -> P v. (Q v. R)
                {"(( P v. Q )v. R )", "( P v.( Q v. R) )"},

//	((P v. Q) v. R) v. S -> P v. (Q v. (R v. S))
                {"((( P v. Q )v. R )v. S )", "( P v.( Q v.( R v. S)))"},

//	(((P v. Q) v. R) v. S) v. T -> P v. (Q v. (R v. (S v. T)))
                {"(((( P v. Q )v. R )v. S )v. T )", "( P v.( Q v.( R v.( S v. T))))"},

//	((((P v. Q) v. R) v. S) v. T) v. U -> P v. (Q v. (R v. (S v. (T v. U))))
                {"((((( P v. Q )v. R )v. S )v. T )v. U )", "( P v.( Q v.( R v.( S v.( T v. U)))))"},

//  (((((P v. Q) v. R) v. S) v. T) v. U) v. V -> P v. (Q v. (R v. (S v. (T v. (U v. V)))))
                {"(((((( P v. Q )v. R )v. S )v. T )v. U )v. V )", "( P v.( Q v.( R v.( S v.( T v.( U v. V))))))"},

//  P & Q -> P
                {"( P & Q )-> P"},

//  P & Q -> Q
                {"(( P & Q )-> Q)"},
//  P -> Q  P & R |- Q
                {"( P -> Q )", "( P & R )", "Q"},
//  P -> P & P -> P
                {"(( P -> P )&( P -> P) )"},
//  P & Q -> Q & P
                {"(( P & Q )->( Q & P))"},
// P -> Q ,  P & R |- Q
                {"( P -> Q )", "(( P & R )-> Q)"},
//  P -> Q  R & P |- Q
                {"( P -> Q )", "(( R & P )-> Q) "},
//(q --> r) -> (r --> (p & q)) -> (q --> p)
                {"( Q -> R )", "( R ->( P & Q ))", "( Q -> P)"},
//(P -> Q) -> (P -> R) -> ( P -> (Q & R) )
                {"( P -> Q )", "( P -> R )", "( P ->( Q & R) )"},
//((P -> Q) & (P -> R))->( P -> (Q & R))
                {"((( P -> Q )&( P -> R ))->( P ->( Q & R) ))"},
                {"((( P -> R )&( P ->( R -> S )))->( P ->( P -> S) ))"},
                {"( S ->(( P -> Q )&( P -> R )))", "(( R -> T )->(( P & S )-> T) )"},
//P -> (P v. Q)
                {"( P ->( P v. Q) )"},
//Q -> (P v. Q)
                {"( Q ->( P v. Q) )"},
//(P v. Q) -> (P -> Q) -> Q
                {"( P v. Q )", "( P -> Q )", "Q"},
//(P v. Q )->( Q v. P) =true
                {"(( P v. Q )->( Q v. P) )"},
//(P -> P) v. (P -> P) =true
                {"(( P -> P )v.( P -> P) )"},
//P -> ~P,  ~P |- (P -> ~P) -> ~P |- ~P
                {"( P ->~ P )", "~ P"},
//(P -> ~P) -> ~P
                {"(( P ->~ P )->~ P)"},
//(~P -> P) -> ~~P
                {"(~ P -> P )", "~~ P"},
//(P -> Q) |~Q -> ~P
                {"( P -> Q )", "(~ Q ->~ P)"},
//~P |(Q -> P) -> ~Q
                {"~ P", "(( Q -> P )->~ Q)"},
//~R |(P -> Q) -> R,  ~R |(~Q -> R)  ~R |~Q
                {"~ R", "(( P -> Q )-> R )", "~ Q"},
//(P -> Q) -> (~Q -> ~P)
                {"(( P -> Q )->(~ Q ->~ P) )"},
//(P -> Q),  (~P -> Q) |~Q -> Q |~~Q
                {"( P -> Q )", "(~ P -> Q )", "~~ Q"},
//(P -> Q),  (Q -> R) |~R -> ~P
                {"( P -> Q )", "( Q -> R )", "(~ R ->~ P)"},
                // (~~P -> ~(P -> ~P))
                {"(~~ P ->~( P ->~ P) )"},
//P, (P -> ~Q) |~(P -> ~~Q)
                {"P", "( P ->~ Q )", "~( P ->~~ Q)"},
//(P -> Q) -> R |(~Q -> S ) -> (~R -> S )
                {"(( P -> Q )-> R )", "(~ Q -> S )", "(~ R -> S)"},
//(P -> ~Q),  (~R -> Q) |~R -> ~P
                {"( P ->~ Q )", "(~ R -> Q )", "(~ R ->~ P)"},
//P,  (~~(P -> ~~Q)) |~(P -> ~Q)
                {"P", "~~( P ->~~ Q )", "~( P ->~ Q)"},
//~( P v. Q) |~P
                {"~( P v. Q )", "~P"},
//~( P v. Q) |~Q
                {"~( P v. Q )", "~ Q"},
//~P |( P v. Q) |~~Q
                {"~ P", "( P v. Q )", "~~ Q"},
//~Q |( P v. Q) |~~P
                {"~ Q", "( P v. Q )", "~~ P"},
//(~P v. Q),  P |~~Q
                {"(~ P v. Q )", "P", "~~ Q"},
//(P v.~Q),  Q |~~P
                {"( P v.~ Q )", "Q", "~~ P"},
//(~P v.~Q) , P |~Q
                {"(~ P v.~ Q )", "P", "~ Q"},
//p , q |~(~P v. ~Q)
                {"P", "Q", "~(~ P v.~ Q)"},
//(~P v. ~Q), Q |~P
                {"(~ P v.~ Q )", "Q", "~ P"},
//p , q , ~q |-~(~p v. ~q)
                {"P", "Q", "~ Q", "~(~ P v.~ Q)"},
//(~P v. ~Q) , ~~P  |~Q
                {"(~ P v.~ Q )", "~~ P", "~ Q"},
//(~P v. ~Q) , ~~Q , |~P
                {"(~ P v.~ Q )", "~~ Q", "~ P"},
//q, (p v.~ q) |~(~p v.~q)
                {"Q", "( P v.~ Q )", "~(~ P v.~ Q)"},
// p , q , (p v. ~q) |~(~p v.~q)
                {"P", "Q", "( P v.~ Q )", "~(~ P v.~ Q)"},

//p , q , (p v. ~q) |~(~p v.~q)
                {"P", "Q", "( P v.~ Q )", "~(~ P v.~ Q)"},
//q , ~p , (p v. ~q) |~(~p v. ~q)
                {"Q", "~ P", "( P v.~ Q )", "~(~ P v.~ Q)"},
// p , ~p , (p v. ~q) |~(~p v. ~q)
                {"P", "~ P", "( P v.~ Q )", "~(~ P v.~ Q)"},
//q , ~p , (p v. ~q) |~(~p v. ~q)
                {"Q", "~ P", "( P v.~ Q )", "~(~ P v.~ Q)"},
// p  , ( ~p v. q) , (p v. ~q) |~(~p v. ~q)
                {"P", "(~ P v. Q )", "( P v.~ Q )", "~(~ P v.~ Q)"},
// q , (~p v. q) , (p v. ~q) |~(~p v. ~q)
                {"Q", "(~ P v. Q )", "( P v.~ Q )", "~(~ P v.~ Q)"},
// (p v. q) ,( ~p v. q ) , (p v. ~q)  |~(~p v. ~q)
                {"( P v. Q )", "(~ P v. Q )", "( P v.~ Q )", "~(~ P v.~ Q)"},
//  (P v. (Q & R) ) |~(P v. Q)
                {"( P v.( Q & R ))", "( P v. Q)"},
// (P v. (Q & R)) |~(P v. R)
                {"( P v.( Q & R ))", "( P v. R)"},
// (P & (Q v. R)) |~(P & Q) v. R
                {"( P &( Q v. R ))", "(( P & Q )v. R)"},
//  (P & (Q v. R)) |~((P & Q) v. (P & R))
                {"( P &( Q v. R ))", "(( P & Q )v.( P & R) )"},
//P v. (Q & R) |~((P v. Q) & (P v. R))
                {"( P v.( Q & R ))", "(( P v. Q )&( P v. R) )"},
//P & ~P |~Q
                {"( P &~ P )", "~ Q"},
// Q & R , ~(P & Q ) |~P
                {"( Q & R )", "~( P & Q )", "~ P"},
//~(~p & ~~~~p) =true
                {"~(~ P &~~~~ P)"},
//~(~p & ~q) , ~(~~p & ~q) , ~(~p & ~~q) |~~(~~p & ~~q)
                {"~(~ P &~ Q )", "~(~~ P &~ Q )", "~(~ P &~~ Q )", "~~(~~ P &~~ Q)"},
//((P v. Q) -> R) |~((P -> R) & (Q -> R))
                {"(( P v. Q )-> R )", "(( P -> R )&( Q -> R) )"},
//(P & (Q v. R)) -> ((P & Q) v. R)
                {"(( P &( Q v. R ))->(( P & Q )v. R) )"},
//p -> (q v. r) , r -> (p & q) , p -> q
                {"( P ->( Q v. R ))", "( R ->( P & Q ))", "( P -> Q)"},
// Q ,  P ->( Q -> R) ,  Q ->( P v. R ) |~R
                {"Q", "(( P ->( Q -> R ))&( Q ->( P v. R )))", "R"},
// P , T , P ->( Q &( T ->( R v. S ))) |~S v. R
                {"P", "T", "( P ->( Q &( T ->( R v. S ))))", "( S v. R)"},
//(P ->( Q -> R)) & (Q ->( P v. R )) |~Q -> R
                {"(( P ->( Q -> R ))&( Q ->( P v. R )))", "( Q -> R)"},
//(P ->( Q -> R)) & (Q ->( P v. R )) |~Q -> R
                {"(( P ->( Q -> R ))&( Q ->( P v. R )))", "( Q -> R)"},
                {"((( P ->( Q -> R ))&( Q ->( P v. R )))->( Q -> R))"},
// q -> r , r -> (p & q) , p -> ( q v. r) |~(p -> q) & ( q -> p)
                {"( Q -> R )", "( R ->( P & Q ))", "( P ->( Q v. R ))", "(( P -> Q )&( Q -> P) )"},
//((p v. q) & (~p v. q) & (p v ~q)) -> ~(~p v. ~q)
                {"(((( P v. Q )&(~ P v. Q ))&( P v.~ Q ))->~(~ P v.~ Q) )"},
//(p & q) -> ~~(~~ p & ~~ q)
                {"(( P & Q )->~~(~~ P &~~ Q) )"},
// (p -> q) -> (~q -> ~p) & (~q -> ~p) -> (p -> ~~q)
                {"((( P -> Q )->(~ Q ->~ P ))&((~ Q ->~ P )->( P ->~~ Q) ))"},
//(~p -> q) -> (~ q -> ~~p) & (~q -> p) -> (~ p -> ~~ q)
                {"(((~ P -> Q )->(~ Q ->~~ P ))&((~ Q -> P )->(~ P ->~~ Q) ))"},
//(~(~p & ~q) & ~(~~p & ~q) &~(~p & ~~q)) -> ~~( ~~p & ~~q)
                {"(((~(~ P &~ Q )&~(~~ P &~ Q ))&~(~ P &~~ Q ))->~~(~~ P &~~ Q) )"},
//(~(~p & ~q) & ~(~~p & ~q) &~(~p & ~~q)) -> ~~p
                {"(((~(~ P &~ Q )&~(~~ P &~ Q ))&~(~ P &~~ Q ))->~~ P)"},
                {"((~(~ P &~( Q & R ))->(~(~ P &~ Q )&~(~ P &~ R )))&((~(~ P &~ Q )&~(~ P &~ R))->~(~ P &~( Q & R) )))"},
//~(P v. Q) |~(~P & ~Q)
                {"~( P v. Q )", "(~ P &~ Q)"},
//(~P & ~Q)  |~~(P v. Q)
                {"(~ P &~ Q )", "~( P v. Q)"},
// (~p v. ~q)  |~(p & q)
                {"(~ P v.~ Q )", "~( P & Q)"},
// (p v. q) & (~p v. q) & (p v ~q) |~(~p v. ~q)
                {"((( P v. Q )&(~ P v. Q ))&( P v.~ Q ))", "~(~ P v.~ Q)"},
//P , P ->( Q v. R ) |~R v. Q
                {"P", "( P ->( Q v. R ))", "( R v. Q)"},
// P-> R , Q -> R , (P v. Q ) |~ R
                {"( P -> R )", "( Q -> R )", "( P v. Q )", "R"},
// (P v. Q ) , P-> R , Q -> R |~ R
                {"( P v. Q )", "( P -> R )", "( Q -> R )", "R"},
// P-> R , Q -> R |~ ( P v. Q )-> R
                {"( P -> R )", "( Q -> R )", "(( P v. Q )-> R)"},
// Q , P -> (Q -> R) , Q -> (P v. R) |~R
                {"Q", "( P ->( Q -> R ))", "( Q ->( P v. R ))", "R"},
                {"(( P -> R )->(( Q -> R )->(( P v. Q )-> R) ))"},
// (p -> r) & (q -> r) , (p v. q) |~r
                {"(( P -> R )&( Q -> R ))", "( P v. Q )", "R"},
//  (p -> r) & (q -> r) |~ (p v. q) -> r
                {"(( P -> R )&( Q -> R ))", "(( P v. Q )-> R)"},
//  (p -> r) & (q -> r) |~ (p v. q) -> r
                {"(( P -> R )&( Q -> R ))", "(( P v. Q )-> R)"},
                {"((( P -> R )&( Q -> R ))->(( P v. Q )-> R) )"},
//(p v. ( q & r)) -> (p v. q) & (p v. r) ) & ((p v. q) & (p v. r) -> ( p v. ( q & r)))
                {"((( P v.( Q & R ))->(( P v. Q )&( P v. R )))&((( P v. Q )&( P v. R ))->( P v.( Q &R) )))"},
//	q -> r , r -> (p & q) , p -> ~(~q & ~r)  |~(p -> ~~q) & ( q -> p)
                {"( Q -> R )", "( R ->( P & Q ))", "( P ->~(~ Q &~ R ))", "(( P ->~~ Q )&( Q -> P) )"},
                {"Pv.~P"},
                {"~~P->P"},
                {"(( P -> R )&( Q -> R))", "R"},
                {"(( P -> R )&( Q -> R))"}
        };
    }

}
