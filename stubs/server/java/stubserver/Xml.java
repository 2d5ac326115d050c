package stubserver;

/**
 * Stand-in web server (test code): a small XML writer for the answers the app reads with SAX
 * (elements matched by name).
 */
public class Xml {

    private final StringBuilder mOut = new StringBuilder();

    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public Xml open(String name) {
        mOut.append('<').append(name).append('>');
        return this;
    }

    public Xml close(String name) {
        mOut.append("</").append(name).append('>');
        return this;
    }

    /** <name>text</name>; a null text gives an empty element. */
    public Xml element(String name, Object text) {
        mOut.append('<').append(name).append('>');
        if (text != null) {
            mOut.append(escape(String.valueOf(text)));
        }
        mOut.append("</").append(name).append('>');
        return this;
    }

    public Xml raw(String xml) {
        mOut.append(xml);
        return this;
    }

    @Override
    public String toString() {
        return mOut.toString();
    }
}
