/*
 * Provides a PrintableGj that writes to standard output and keeps client properties inherited from
 * RWProperties. An unset "sequence." key reads as an empty byte array. main is a command-line
 * filter: it wraps this printer in a PrintGj with page headers, and options are stored as client
 * properties through the PrintGj. It then copies stdin lines to PrintGj.println until end of
 * input, disposes both objects and exits with 0, 1 or 2.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.PrintableGj;
import com.evbedex.gjc2sx.helpers.RWProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Stdout-basiertes PrintableGj */
public class StdoutPrinter extends RWProperties implements PrintableGj {

  public StdoutPrinter() {}

  public void dispose() throws Exception {
  }

	public Object getClientProperty(Object key) {
		// For an unset String key beginning with "sequence.", the method returns an empty byte
		// array instead of null. Other missing keys still return null.
		Object res = super.getClientProperty(key);
		if (res==null && key instanceof String && ((String)key).startsWith("sequence."))
  		res = new byte[]{};

		return res;
	}

  public void init() throws Exception {}

  public static final void main(String[] args) {
    int errorlevel = 0;
    try {
      // After the base page break and top blank lines, prints the "header" and "header2"
      // properties if they are Strings, then a page line. With no chapter on page 3 the page line
      // is "Blatt  - 3 -", and with chapter "2" it is "Blatt  2 3". Chapter "-" suppresses the
      // page line and the two blank lines after it.
      PrintGj prt = new PrintGj () {
           protected void headerPrint() {
              super.headerPrint();
  	          if (getClientProperty("header") instanceof String)
  	            rawPrint((String)getClientProperty("header"), true);
  	          if (getClientProperty("header2") instanceof String)
  	            rawPrint((String)getClientProperty("header2"), true);

              String buffer = null;
              if (getClientProperty("chapter")==null)
                buffer = "Blatt  - "+pageNo+" -";
              else
              if (!"-".equals(getClientProperty("chapter")))
                buffer = "Blatt  "+getClientProperty("chapter")+" "+pageNo;
  	          if (buffer!=null) {
                rawPrint(buffer, true);
      	        rawPrint(""    , true);
                rawPrint(""    , true);
              }
          }
        };

      /*--- Prt-Pipe zusammensetzen (die Optionen werden in out abgelegt) ---*/
      PrintableGj out = new StdoutPrinter();
      // This must come before any putClientProperty call, because PrintGj forwards client
      // properties to out and would dereference a null out.
      prt.setOut(out);

      /*--- Argumente auswerten --------*/
    	for (int argNo=1; argNo<=args.length && errorlevel==0; argNo++) {
        // The loop stops at the first argument that sets errorlevel. An argument without a leading
        // '-' fails without a message.
        if (args[argNo-1].charAt(0)!='-')
  	      errorlevel=1;
  	    else if ( args[argNo-1].length()<2) {
  	      errorlevel=1;
          System.err.println("Fehler bei Parameternr "+argNo);
        }
  	    else
  	      switch(args[argNo-1].charAt(1)) {
  	        // -h sets errorlevel 1, which skips processing and prints the usage text.
  	        case 'h':
                errorlevel = 1;
                break;
	          // The text after "-p" becomes the chapter, so "-p-" suppresses the page line.
	          case 'p':
  	            prt.putClientProperty(
  	              "chapter", args[argNo-1].substring(2)
  	            );
                break;
  	        // "-uText" sets header to "Text". "-u2Text" sets header2 to "Text", with the "2"
  	        // dropped.
  	        case 'u':
  	            if (args[argNo-1].charAt(2)!='2')
  	              prt.putClientProperty(
  	                "header", args[argNo-1].substring(2)
  	              );
  	            else
  	              prt.putClientProperty(
  	                "header2", args[argNo-1].substring(3)
  	              );
                break;
  	        case 'k':
                // Only stores the flag on out; nothing here reads "compressed".
                prt.putClientProperty("compressed", "1");
  	            break;
  	        default:
  	            errorlevel=1;
  	      }
      }

      if (errorlevel==0) {
        // init fails if the PrintGj is already disposed.
        prt.init();
          /*--- Hauptschleife ausfuehren --------------*/
          BufferedReader inp = new BufferedReader(new InputStreamReader(System.in));
          String    prtLine;
          do {
              prtLine = inp.readLine();
              if (prtLine!=null)
                prt    . println(prtLine);
          }
          while (prtLine!=null && errorlevel==0);

          // dispose calls setOut(null), which prints the footer and a form feed if anything was
          // printed. Only then is the underlying printer disposed.
          prt.dispose();
          out.dispose();
      }

      /*--- Fertig ! ------*/
      switch (errorlevel) {
        case 0: break;
   	    // Errorlevel 1, from help or a bad argument, prints the usage text to stderr and exits
   	    // with 1.
   	    case 1:  if (errorlevel!=1)
   	               System.err.println(" Parameterangabe falsch !");

                System.err.println("\n"+
    "    type    brief.txt | java gjc2.PrintGj -d72,10,7,7,10 -preview >prn    \n"+
    "    oder\n"+
   	            "java gjc2.PrintGj        -h -u -u2 -k -v^^ -a++ -p2- -b -f <brief.txt >prn\n"+
   			        "          \u00b3              \u00b3  \u00b3  \u00b3   \u00b3  \u00b3    \u00b3    \u00b3          \u00c0\u00c4 Quelldatei\n"+
   			        "          \u00b3              \u00b3  \u00b3  \u00b3   \u00b3  \u00b3    \u00b3    \u00c0\u00c4 Kapitel (z.B. 2-15)\n"+
   			        "          \u00b3              \u00b3  \u00b3  \u00b3   \u00b3  \u00b3    \u00c0\u00c4 Absatztrennzeichen '++'\n"+
   			        "          \u00b3              \u00b3  \u00b3  \u00b3   \u00b3  \u00c0\u00c4 Seitenvorschubkennung '^^'\n"+
   			        "          \u00b3              \u00b3  \u00b3  \u00b3   \u00c0\u00c4 komprimiertes Schriftbild\n"
   			      );
                System.err.println("\n"+
   			        "          \u00b3              \u00b3  \u00b3  \u00c0\u00c4 \u0161berschrift 2  (z.B.: /u212.Dez.1989)\n"+
   			        "          \u00b3              \u00b3  \u00c0\u00c4 \u0161berschrift 1  (z.B.: /uDokumentation)\n"+
   			        "          \u00b3              \u00c0\u00c4 Hilfemaske\n"+
   			        "          \u00c0\u00c4 Seitenh\u201dhe, Kopfzeilen, Fu\u00e1zeilen, linker Rand, Absatz.Fu\u00e1zeilen\n"
   			      );
                break;
        default: System.err.println("\n\nFehler bei der Verarbeitung !\n");
                break;
      }
      }
      catch (Exception exc) {
        // Any exception, including a failed init, read or print, ends with exit code 2.
        System.err.println("Fehler: "+exc);
      	errorlevel=2;
      }

      System.exit(errorlevel);
  }

  public void print(String s) throws Exception {
    try {
      System.out.print(s);
    } catch (Exception exc) {
      // Wraps any failure in a checked Exception, as the PrintableGj methods declare.
      throw new Exception("StdoutPrinter.print: failed (" + exc + ")");
    }
  }

  public void println(String s) throws Exception {
    try {
      System.out.println(s);
    } catch (Exception exc) {
      throw new Exception("StdoutPrinter.print: failed (" + exc + ")");
    }
  }

  public void write(int c) throws Exception {
    try {
      System.out.write(c);
    } catch (Exception exc) {
      throw new Exception("StdoutPrinter.write: failed (" + exc + ")");
    }
  }
}
