/*
 * Plays one audio file by name, looking first under ofamerican.dict on external storage and then
 * in the same folder of the app's files directory, and reports progress to an OpenMp3Listener. The
 * constructor only stores its inputs and creates the MediaPlayer. start wires the completion and
 * prepared callbacks, then sets the source, calls Start, prepares synchronously and plays. The
 * player is released on completion, on an IOException and when neither file exists, so each
 * instance serves a single playback.
 */
package dictionary.ofamerican.english_premium.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class OpenMp3 {
    MediaPlayer mediaPlayer;
    Context context;
    String filename;
    OpenMp3Listener listener;

    public OpenMp3(Context context, String filename, OpenMp3Listener listener) {
        this.context = context;
        this.filename = filename;
        this.listener = listener;
        mediaPlayer = new MediaPlayer();
    }

    public abstract static class OpenMp3Listener {
        abstract public void Error();

        abstract public void Success();

        abstract public void NoExist();

        abstract public void Start();
        abstract public void Prepared();
        abstract public void PlayDone();
    }
    public OpenMp3 start() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.PlayDone();
                // With no error listener set, a playback error also ends here.
                mp.release();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.Prepared();
            }
        });
        // For filename us_hello.mp3 this is the external storage root followed by
        // /ofamerican.dict/us_hello.mp3.
        File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + filename);
        if (file.exists()) {
            try {
                mediaPlayer.setDataSource(String.valueOf(file));
                // Start fires after the source is accepted and before prepare, so an IOException
                // from prepare is reported as Error after Start.
                listener.Start();
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                // On an IOException the player is released and the listener told Error. Success
                // is never called from start.
                e.printStackTrace();
                mediaPlayer.release();
                listener.Error();
            }
        }else{
            // Fall back to the app's internal files directory
            File file2 = new File(context.getFilesDir().getAbsolutePath()+"/ofamerican.dict/"+filename);
            if (file2.exists()) {
                try {
                    mediaPlayer.setDataSource(String.valueOf(file2));
                    listener.Start();
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    listener.Error();
                }
            } else {
                // Neither location has the file, so the player, which was never given a source, is
                // released before NoExist is reported.
                mediaPlayer.release();
                listener.NoExist();
            }
        }
        return null;
    }
}
