package com.evbedex.gjc2sx.security;

import com.evbedex.gjc2sx.helpers.Ut;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Bietet Methoden zum Berechnen von verschiednen Algorithmen.
 */
public class Digest {
    /**
     * liefert das Ergebnis von MD5 angewendet auf <i>digestSource</i>.
     */
    public String digest(String digestSource) throws Exception {
        // The 16 is passed for res_radix, which is not evaluated.
        return digest("MD5", 16, digestSource);
    }

    /**
     * liefert ein Stringobjekt mit dem Hashwert für <i>digestSource</i>
     *
     * @param algorithm Welcher Hashalgorithmus soll für das Verdauen von <i>digestSource</i> verwendet werden.
     * @param res_radix wird nicht ausgewertet; das Ergebnis ist immer hexadezimal.
     * @param digestSource Zeichenkette, deren Prüfsumme berechnet werden soll.
     */
    @SuppressWarnings("unused")
    public String digest(final String algorithm, final int res_radix, final String digestSource) throws Exception {
        try {
            final MessageDigest digest = MessageDigest.getInstance(algorithm);
            // getBytes uses the platform default charset, so the same text can hash differently on
            // other systems.
            byte[] sum = digest.digest(digestSource.getBytes());
            // Signum 1 keeps the hash positive, but toString drops leading zeros, so the hex text
            // can be shorter than the hash width.
            final BigInteger res = new BigInteger(1, sum);
            return res.toString(16);
        } catch (Exception exc) {
            throw new Exception("Digest.digest: failed (" + exc + ")");
        }
    }

    /**
     * liefert wahr, wenn das Ergebnis von MD5 angewendet auf <i>digestSource</i> gleich <i>digestb</i> ist.
     */
    public boolean isEqual(final String digestSource, String digestb) throws Exception {
        // Compares exact strings, so digestb must be lower-case hex without leading zeros.
        String digesta = digest(digestSource);
        return digesta.equals(digestb);
    }

    public static void main(String[] args) {
        try {
            if (args.length == 4 && "--algorithm".equals(args[0]) && "--text".equals(args[2])) {
                final Digest digest = new Digest();
                // The "md5sum=" label is printed whatever algorithm was chosen.
                System.out.println("md5sum=" + digest.digest(args[1], 16, args[3]));
            } else if (args.length == 4 && "--algorithm".equals(args[0]) && "--url".equals(args[2])) {
                final Digest digest = new Digest();
                System.out.println("md5sum=" + digest.digest(args[1], 16, Ut.urlOpen(args[3])));
            } else {
                System.out.println("usage:");
                System.out.println("java  com.evbedex.gjc2sx.security.Digest  --algorithm MD5   --text xyz");
                System.out.println("java  com.evbedex.gjc2sx.security.Digest  --algorithm SHA1  --text xyz");
                System.out.println("java  com.evbedex.gjc2sx.security.Digest  --algorithm MD5   --url  file:///test.txt");
                System.out.println("");
            }
        } catch (Exception exc) {
            System.err.println("Digest.main: failed (" + exc + ")");
        }
    }

}
