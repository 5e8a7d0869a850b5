/*
 * Expands a template by replacing each `$name` with a property value that a subclass supplies.
 * `formatContent` asks `getTemplate` for the text and copies it character by character. After each
 * `$` it collects a name made of letters, digits, `_` and `.`, and resolves it through
 * `formatProperty`, which calls `getProperty` and then `adjustText`. An unresolved name aborts the
 * whole expansion with an exception.
 */
package com.evbedex.edi2;

public abstract class TemplateFormat {
  protected abstract String getTemplate()throws Exception;
  public abstract String getProperty(String name);
  
  public String formatContent()throws Exception {
    String template = getTemplate();
    StringBuffer res = new StringBuffer("");
    int pos = 0;
    // Example: "Hi $user.name!" with `user.name` = "Bob" gives "Hi Bob!". The '!' ends the name
    // scan without being consumed, so the next pass copies it.
    while(pos < template.length()) {
      if(template.charAt(pos)=='$') {
        pos++;
        StringBuffer fdName = new StringBuffer("");
        while(pos < template.length() 
          && ((template.charAt(pos) >= 'A' && template.charAt(pos) <= 'Z')
             || (template.charAt(pos) >= 'a' && template.charAt(pos) <= 'z')
             || (template.charAt(pos) >= '0' && template.charAt(pos) <= '9')
             || (template.charAt(pos) == '_')
             || (template.charAt(pos) == '.'))) {
          fdName.append(template.charAt(pos));
          pos++;
        }
        // A '$' followed by no name character looks up the empty name "" like any other.
        String curFd = formatProperty(fdName.toString());
        if (curFd == null) {
          throw new Exception("TemplateFormat.formatContent: failed (item '" + fdName.toString() + "' isn't available)");
        }
        res.append(curFd);
      } else {
        res.append(template.charAt(pos));
        pos++;
      }
    }
    return res.toString();
  }
  
  public String formatProperty(String key)throws Exception {
    String res = getProperty(key);
    // Null is passed through untouched so that `formatContent` can report the missing name.
    // `adjustText` only ever receives non-null values.
    return res == null ? null : adjustText(res);
  }
  
  /**
   * Hook for subclasses to transform each substituted value; by default the value is returned
   * unchanged.
   */
  protected String adjustText(String text) {
    return text;
  }
}
