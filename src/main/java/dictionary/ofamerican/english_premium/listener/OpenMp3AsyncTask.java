/*
 * Prepares a MediaPlayer off the UI thread, starts it once it is ready, and reports each stage to
 * an Mp3AsyncTaskListener. The constructor creates the player, and onPreExecute calls Start and
 * sets the completion handler. doInBackground loads a packaged asset or a path or URL and prepares
 * it synchronously. onPostExecute then either starts playback and calls Success, or releases the
 * player and calls Success and then PlayDone. Each instance owns one player, which is released
 * after it ends.
 */
package dictionary.ofamerican.english_premium.listener;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

public class OpenMp3AsyncTask extends AsyncTask<String, Void, String> {

    Context context;
    String url;
    MediaPlayer player;
    /**
     * Only the exact string "asset" selects the asset branch, and any other value is used as a
     * path or URL. A null type throws inside the try and is reported as a failure.
     */
    String type;

    Mp3AsyncTaskListener listener;

    public OpenMp3AsyncTask(Context context, String url, String type, Mp3AsyncTaskListener listener){
        this.context = context;
        this.url = url;
        player = new MediaPlayer();
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.Start();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.PlayDone();
                // With no error listener set, a playback error also ends here.
                mediaPlayer.release();
            }
        });
    }

    @Override
    protected String doInBackground(String... strings) {

        try {

            if (type.equals("asset")) {
                // openFd works only for assets stored uncompressed. The offset and length pick the
                // file out of the package.
                AssetFileDescriptor afd = context.getAssets().openFd(url);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.prepare();
            }
            else{
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(this.url);
                player.prepare();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }


        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);

        if(player.isPlaying()){
            player.stop();
        }

        if (error != null) {
            // Preparing failed, so nothing plays and the player is released. The listener has no
            // error call and callers take their spinner down in Success, so PlayDone follows it.
            player.release();
            listener.Success();
            listener.PlayDone();
            return;
        }
        player.start();
        listener.Success();
    }


    /**
     * Called on the UI thread: Start before loading, Success once preparation ends, and PlayDone
     * when playback completes or preparation failed.
     */
    public static abstract class Mp3AsyncTaskListener {
        public abstract void Start();

        public abstract void PlayDone();

        public abstract void Success();
    }
}
