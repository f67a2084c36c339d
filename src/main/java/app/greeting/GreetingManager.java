/*
 * Keeps the greeting for each configured type, which one is default, and the pending temp and temp
 * voice signature recordings. The constructor builds a greeting per type, overlays the greetings
 * stored by SyncManager, then reloadFiles rebuilds fileNames and finds permanent, the greeting
 * whose type is not deletable, which is always the TYPE_DEFAULT one. refresh processes new
 * greetings, promotes persisted temp recordings through handleNew and stores the removable
 * greetings. Clearing or replacing the default hands the flag to permanent.
 */
package app.greeting;

import android.content.Context;

import app.data.FileStore;
import app.data.SyncManager;

import com.norrira.cellcomvisualvoicemail.network.VoicemailNetwork;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GreetingManager {

    private final Map<String, String> fileNames = new HashMap<>();
    private Context context;
    private Map<GreetingType, Greeting> greetingsByType;
    private Greeting defaultGreeting;
    private Greeting tempGreeting;
    private Greeting signatureGreeting;
    /**
     * Set only by reloadFiles; null until the constructor reaches that call.
     */
    private Greeting permanent;
    private List<GreetingType> types;

    public GreetingManager(SyncManager syncManager, List<GreetingType> types, VoicemailNetwork network) {
        this.types = types;
        this.context = syncManager.getContext();
        // Without TYPE_DEFAULT construction fails with AssertionError, since defaultGreeting and
        // permanent both rely on that greeting.
        if(!types.contains(GreetingType.TYPE_DEFAULT)) {
            throw new AssertionError();
        }
        greetingsByType = new HashMap<>();
        for(GreetingType type : types) {
            Greeting greeting = new Greeting(type);
            network.updateMaxDuration(greeting);
            greetingsByType.put(type, greeting);
            if(type.equals(GreetingType.TYPE_DEFAULT)) {
                greeting.setDefault(true);
                defaultGreeting = greeting;
            }
        }
        List<Greeting> greetings = syncManager.getGreetings();
        for(Greeting greeting : greetings) {
            network.updateMaxDuration(greeting);
        }
        // Stored greetings replace the freshly built greetings of the same type. reloadFiles
        // runs last, so fileNames and permanent reflect the final map.
        processAll(greetings);
        reloadFiles();
    }

    private void processAll(List<Greeting> greetings) {
        for(Greeting greeting : greetings) {
            process(greeting);
        }
    }

    private void process(Greeting greeting) {
        // Configured types go into the map; the two temp types are held aside until handleNew or
        // commitTemp promotes them; any other type only gets the file bookkeeping below.
        if(types.contains(greeting.getType())) {
            registerGreeting(greeting);
        } else if(greeting.getType().equals(GreetingType.TYPE_TEMP_VOICE_SIGNATURE)) {
            signatureGreeting = greeting;
        } else if(greeting.getType().equals(GreetingType.TYPE_TEMP)) {
            tempGreeting = greeting;
        }
        FileStore store = new FileStore(context);
        fileNames.put(greeting.getFileName(), store.getFilePath(greeting.getFileName(), true));
        greeting.refreshPersisted(context);
        greeting.deleteFile(context);
    }

    private void handleNew(SyncManager syncManager) {
        boolean change = false;

        if(tempGreeting != null) {
            // Example: with a TYPE_PERSONAL default and a persisted temp recording, the temp
            // greeting becomes the TYPE_PERSONAL default. A TYPE_DEFAULT default is not deletable,
            // so the temp stays pending.
            if (defaultGreeting.getType().isDeletable() &&
                    tempGreeting.isPersisted() &&
                    !(defaultGreeting.getType().equals(GreetingType.TYPE_TEMP)) &&
                    !(defaultGreeting.getType().equals(GreetingType.TYPE_VOICE_SIGNATURE))) {
                commitTemp(defaultGreeting.getType(), syncManager);
                change = true;
            }
        }

        if(signatureGreeting != null) {
            if (signatureGreeting.isPersisted()) {
                // changeType moves the file to the voice_signature name and stores the greeting
                // before it joins the map.
                signatureGreeting.changeType(GreetingType.TYPE_VOICE_SIGNATURE, syncManager);
                registerGreeting(signatureGreeting);
                signatureGreeting = null;
                change = true;
            }
        }

        if (change) {
            copyTo(syncManager);
        }
    }

    private void registerGreeting(Greeting greeting) {
        // A greeting flagged default takes over from the current default. A non-default greeting
        // replacing the default's type makes permanent default; while permanent is still null
        // during construction, resetDefault does nothing because the map holds no null values.
        if(greeting.isDefault()) {
            defaultGreeting.setDefault(false);
            defaultGreeting = greeting;
        } else if(defaultGreeting.getType().equals(greeting.getType())) {
            resetDefault();
        }
        greetingsByType.put(greeting.getType(), greeting);
    }

    private void reloadFiles() {
        fileNames.clear();
        FileStore store = new FileStore(context);
        for(Greeting greeting : greetingsByType.values()) {
            fileNames.put(greeting.getFileName(), store.getFilePath(greeting.getFileName(), true));
            greeting.refreshPersisted(context);
            greeting.deleteFile(context);
            // Only TYPE_DEFAULT is not deletable, so permanent ends as that type's greeting.
            if(!greeting.isDeletable()) {
                permanent = greeting;
            }
        }
    }

    public List<Greeting> getGreetings(boolean all) {
        List<Greeting> greetings = new LinkedList<>();
        greetings.addAll(greetingsByType.values());
        // Sorted by type declaration order; with all false the permanent greeting is removed,
        // leaving the removable list.
        Collections.sort(greetings);
        if(!all) {
            greetings.remove(permanent);
        }
        return greetings;
    }

    public void clearTemp() {
        tempGreeting = null;
    }

    public void persist(Greeting greeting) {
        try {
            new FileStore(context).restoreFromCache(greeting.getFileName());
            greeting.setPersisted(true);
            greeting.deleteFile(context);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void refresh(List<Greeting> greetings, SyncManager syncManager) {
        if(greetings != null) {
            // New greetings are processed first so handleNew sees the latest temp and signature
            // recordings.
            processAll(greetings);
        }
        handleNew(syncManager);
        copyRemovable(syncManager);
    }

    public void setDefault(Greeting greeting, boolean def) {
        // Greetings outside the map are ignored, and with identity equality this needs the exact
        // object held in the map.
        if(greetingsByType.values().contains(greeting)) {
            boolean reset = false;
            // Clearing the flag on a default greeting hands it to permanent. Example:
            // setDefault(permanent, false) clears it and resetDefault sets it straight back, so
            // permanent keeps the flag.
            if(greeting.isDefault() && !def) {
                reset = true;
            }
            greeting.setDefault(def);
            if(def) {
                if(defaultGreeting != greeting) {
                    if(defaultGreeting != null) {
                        defaultGreeting.setDefault(false);
                    }
                    defaultGreeting = greeting;
                }
            }
            if(reset) {
                resetDefault();
            }
        }
    }

    public void commitTemp(GreetingType newType, SyncManager syncManager) {
        // newType must be configured and deletable, and tempGreeting must be set by newTemp or
        // refresh. The default flag is set before changeType, so the stored copy already carries
        // it.
        if(!newType.isDeletable() || !types.contains(newType)) {
            throw new AssertionError();
        }
        tempGreeting.setDefault(true);
        tempGreeting.changeType(newType, syncManager);
        registerGreeting(tempGreeting);
        tempGreeting = null;
    }

    public void copyTo(SyncManager syncManager) {
        // copyTo stores every greeting including permanent; copyRemovable below leaves permanent
        // out.
        for(Greeting greeting : getGreetings(true)) {
            syncManager.storeGreeting(greeting);
        }
    }

    public void resetDefault() {
        setDefault(permanent, true);
    }

    public void copyRemovable(SyncManager syncManager) {
        for(Greeting greeting : getGreetings(false)) {
            syncManager.storeGreeting(greeting);
        }
    }

    public Greeting newTemp() {
        tempGreeting = new Greeting(GreetingType.TYPE_TEMP);
        return tempGreeting;
    }

    public Greeting getTemp() {
        return tempGreeting;
    }
}
