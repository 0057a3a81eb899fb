/*
 * Callback that hands a finished task's untyped result back to its caller.
 */
package fenvotor.perseverance.photoviewer;

public interface AsyncResponse {
    void processFinish(Object output);
}
