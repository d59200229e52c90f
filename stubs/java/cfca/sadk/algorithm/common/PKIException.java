// Stand-in for the CFCA SADK toolkit (cfca.sadk), which no registry serves: only the members the pay API calls.
package cfca.sadk.algorithm.common;

public class PKIException extends Exception {

    public PKIException(String message, Throwable cause) {
        super(message, cause);
    }
}
