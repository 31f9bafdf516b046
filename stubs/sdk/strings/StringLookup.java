// Stand-in for the billing library's table of hidden strings: it decodes nothing and gives "" for every id.
package strings;

public class StringLookup {
	public static String lookup(int iId) {
		return "";
	}
}
