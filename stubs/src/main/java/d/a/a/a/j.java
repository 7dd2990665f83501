// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package d.a.a.a;

import java.util.List;

/** SKU details query: a the SKU type ("subs"), b the ids asked for. */
public class j {
    public String a;
    public List<String> b;
}
