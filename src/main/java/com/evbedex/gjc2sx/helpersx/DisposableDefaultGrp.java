/*
 * Adds disposal to the inherited group: dispose passes each field held in list_idx to Utx.dispose,
 * then clears both lists and sets them to null. If any field's dispose fails, the RuntimeException
 * from Utx.dispose stops the loop and both lists stay untouched.
 */
package com.evbedex.gjc2sx.helpersx;

import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.helpers.DefaultGrp;

public class DisposableDefaultGrp extends DefaultGrp implements Disposable {
  public void dispose() throws Exception {
    for (int l_i = 0; l_i < list_idx.size(); l_i++) {
      final Fd fd = (Fd) list_idx.elementAt(l_i);
      Utx.dispose( fd);
    }
    list.clear();
    list = null;
    list_idx.clear();
    list_idx = null;
  }
}
