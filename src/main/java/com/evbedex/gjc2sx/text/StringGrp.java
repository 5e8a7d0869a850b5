/*
 * Group of text fields whose copy constructor builds one variable-length StringFd per column of
 * the source group, reusing only the column names.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.helpers.DefaultGrp;

public class StringGrp extends DefaultGrp
{ 
  public StringGrp () { super (); }
  public StringGrp (Grp grp)
  { super ();
    if (grp == null) throw new IllegalArgumentException ("StringGrp.StringGrp: failed");
    
    int grpSize = grp.grpSize ();
    
    // Columns are numbered from 1 to grpSize inclusive.
    for (int columnNo = 1; columnNo <= grpSize; columnNo++)
    { Fd newFd = new StringFd (grp.fd (columnNo).getName ());
      
      this.add (newFd);
    }  
    
  }
}
