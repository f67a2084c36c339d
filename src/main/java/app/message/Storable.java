package app.message;

// item backed by a stored file
public interface Storable {

    /**
     * The name the stored file is looked up by. Greeting derives it from its type.
     */
    String getFileName();

    int getDuration();
}
