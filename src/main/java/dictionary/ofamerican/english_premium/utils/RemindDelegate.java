/*
 * Base callback whose task hooks are empty, for subclasses to override.
 */
package dictionary.ofamerican.english_premium.utils;

public abstract class RemindDelegate {
    public void stopTask(){

    };
    public void runTask(){

    };
    public void runTask(int offset){

    }
}
