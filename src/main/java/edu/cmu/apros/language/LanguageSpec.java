/*
 * Describes a formula syntax through a pattern map and one string getter per logical operator,
 * seven in all.
 */
package edu.cmu.apros.language;

import java.util.Map;

public interface LanguageSpec {
   
    public Map getPatterns();
    
    public String getAnd();
    
    public String getOr();
    
    public String getImpl();
    
    public String getIff();
    
    public String getNot();
    
    public String getExst();
    
    public String getUniv();
}
