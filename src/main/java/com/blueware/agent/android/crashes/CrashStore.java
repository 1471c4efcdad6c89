/*
 * Keeps crashes as JSON files in the app's files folder so they outlive the crashing process.
 * CrashReporter stores each crash from its uncaught-exception handler. fetchAll reads the files
 * back for sending, and CrashReporter deletes each crash whose send succeeded. The file name comes
 * from the crash's uuid, so store and delete for the same Crash, including one Gson restored from
 * a file, reach the same file.
 */
package com.blueware.agent.android.crashes;

import android.content.Context;

import com.blueware.agent.android.crash.Config;
import com.blueware.agent.android.harvest.Crash;
import com.blueware.agent.android.util.IoUtils;
import com.blueware.agent.android.util.StringUtils;
import com.google.gson.Gson;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Crashes kept as files in the app's files folder until they are sent, one file per crash.
 */
class CrashStore {
    private final File directory;

    CrashStore(Context context) {
        directory = new File(context.getFilesDir(), Config.SAVE_PATH);
    }

    void store(Crash crash) {
        // The folder is made when a crash is stored because it may not exist yet. fetchAll handles
        // a missing folder through the null that listFiles returns.
        directory.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(crash));
            out.write(new Gson().toJson(crash).getBytes("UTF-8"));
        } catch (IOException e) {
            AgentLogManager.getAgentLog().error("crash not stored: " + e.getMessage(), e);
        } finally {
            IoUtils.close(out);
        }
    }

    /**
     * A file that can't be read, or is empty, is left out.
     */
    List<Crash> fetchAll() {
        List<Crash> crashes = new ArrayList<Crash>();
        File[] files = directory.listFiles();
        if (files == null) {
            return crashes;
        }
        for (File file : files) {
            // Files without the crash suffix are skipped, so nothing else in the folder is parsed
            // as a crash.
            if (!file.getName().endsWith(Config.SAVE_CRASH_SUFFIX)) {
                continue;
            }
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                Crash crash = new Gson().fromJson(StringUtils.slurp(in), Crash.class);
                // Gson returns null for empty input, which is how an empty file comes to be left
                // out.
                if (crash != null) {
                    crashes.add(crash);
                }
            } catch (Exception e) {
                AgentLogManager.getAgentLog().error("crash not read: " + e.getMessage(), e);
            } finally {
                IoUtils.close(in);
            }
        }
        return crashes;
    }

    void delete(Crash crash) {
        // The result of File.delete is ignored. A file that could not be deleted stays and is read
        // again on the next start.
        file(crash).delete();
    }

    private File file(Crash crash) {
        return new File(directory, Config.SAVE_CRASH_FILE_PATH_PREFIX + crash.getUuid() + Config.SAVE_CRASH_SUFFIX);
    }
}
