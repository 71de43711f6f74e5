/*
 * Keeps the local download table, which lists the dictionary content, thesaurus, images and 28
 * audio packages the app can fetch. CheckEmptyData fills the table with 31 fixed rows when it has
 * none, so it should run before the readers expect any data. GetListItemDownload and
 * GetOneItemDownload turn query rows back into Download objects and pass them to a
 * LoadCallBackListenerOut synchronously, before the method returns. UpdateStatusDownload hands one
 * item to DatabaseHelper. Each public method builds its own DatabaseHelper with an empty listener,
 * and the ones that query also open and close their own database, while seeding writes through the
 * repo helper inherited from Interator.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Download;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.FileHelper;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Because it extends Interator, constructing it already opens the inherited repo helper and db
 * connection that AddDataFirst relies on.
 */
public class DownloadInterator extends Interator {

    /**
     * Holds the same Context the base class stores, and every helper and file-path lookup here
     * uses it.
     */
    private Context context;

    public DownloadInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Kiểm tra xem có dữ liệu bên trong bang download ko
     */
    public void CheckEmptyData() {

        // The listener's three callbacks are left empty, so any copy progress the helper reports
        // is ignored here.
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int number) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });

        // This connection is used only for the emptiness check and is closed at the end of the
        // method, after any seeding has finished.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // lấy dữ liệu
        Cursor cursor = db.rawQuery("SELECT id FROM download LIMIT 1", null);

        // kiểm tra xem có dữ liệu hay không ?
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            // nếu ko thì add
            AddDataFirst();
        }
        cursor.close();
        db.close();
    }

    /**
     * tạo item download
     */
    private void AddDataFirst() {
        String path_dic = "";
        String path_the = "";
        String path_im = "";
        String path_aud = "";

        // Items are added in a fixed order: dictionary, thesaurus and images first, then packages
        // 1 to 28, and the whole list is handed to the repo in that order.
        ArrayList<Download> downloads = new ArrayList<>();
        // các path lấy được trước lỗi vẫn giữ, còn lại là ""
        try {
            // The four lookups run in sequence, so one that throws skips all the lookups after it.
            path_dic = FileHelper.getPathFileName(context, "dictionary");
            path_the = FileHelper.getPathFileName(context, "thesaurus");
            path_im = FileHelper.getPathFileName(context, "images");
            path_aud = FileHelper.getPathFileName(context, "audio/dictionary");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Arguments follow the column order read back in GetListItemDownload: id 1, name
        // "Dictionary", type "dictionary", media "content", folder "dictionary", path, config
        // "{}", zip 1, file_unzip 274, url, size_zip "9,810KB", size_unzip "94.2B", size_number
        // 94.2f, cent 0 and status "default".
        Download item_dictionary = new Download(1, "Dictionary", "dictionary", "content",
                "dictionary",
                path_dic,
                "{}", 1, 274,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/content/dictionary.zip",
                "9,810KB", "94.2B", 94.2f,
                0, "default");

        Download item_thesaurus = new Download(4, "Thesaurus", "thesaurus", "content",
                "thesaurus", path_the,
                "{}", 1, 26,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/content/thesaurus.zip",
                "1,228KB", "9.78MB", 9.78f,
                0, "default");

        // Media "images" is what the content listing in GetListItemDownload also matches, through
        // its literal 'images' condition.
        Download item_images = new Download(4, "Images", "images", "images",
                "images", path_im,
                "{}", 1, 1983,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/images/images.zip",
                "94,421KB", "94.42MB", 94.92f,
                0, "default");

        downloads.add(item_dictionary);
        downloads.add(item_thesaurus);
        downloads.add(item_images);

        // Every audio package has type "dictionary", media "audio" and folder package_N, shares
        // path_aud, and gets the URL of the audio dictionary directory with "package_N.zip"
        // appended; package N has id N + 4, so package 1 is id 5 and package 28 is id 32.
        Download item_package1 = new Download(5, "Package 1", "dictionary", "audio",
                "package_1", path_aud,
                "{}", 1, 815,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_1.zip",
                "2,178KB", "2.17MB", 2.17f,
                0, "default");

        Download item_package2 = new Download(6, "Package 2", "dictionary", "audio",
                "package_2", path_aud,
                "{}", 1, 826,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_2.zip",
                "2,308KB", "2.30MB", 2.30f,
                0, "default");

        Download item_package3 = new Download(7, "Package 3", "dictionary", "audio",
                "package_3", path_aud,
                "{}", 1, 767,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_3.zip",
                "1,965KB", "1.96MB", 1.96f,
                0, "default");

        Download item_package4 = new Download(8, "Package 4", "dictionary", "audio",
                "package_4", path_aud,
                "{}", 1, 826,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_4.zip",
                "2,2397KB", "2.23MB", 2.23f,
                0, "default");

        Download item_package5 = new Download(9, "Package 5", "dictionary", "audio",
                "package_5", path_aud,
                "{}", 1, 800,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_5.zip",
                "2,327KB", "2.32MB", 2.23f,
                0, "default");

        Download item_package6 = new Download(10, "Package 6", "dictionary", "audio",
                "package_6", path_aud,
                "{}", 1, 790,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_6.zip",
                "2,08KB", "2.08MB", 2.08f,
                0, "default");

        Download item_package7 = new Download(11, "Package 7", "dictionary", "audio",
                "package_7", path_aud,
                "{}", 1, 777,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_7.zip",
                "2,092KB", "2.09MB", 2.09f,
                0, "default");

        Download item_package8 = new Download(12, "Package 8", "dictionary", "audio",
                "package_8", path_aud,
                "{}", 1, 791,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_8.zip",
                "2,123KB", "2.12MB", 2.12f,
                0, "default");

        Download item_package9 = new Download(13, "Package 9", "dictionary", "audio",
                "package_9", path_aud,
                "{}", 1, 777,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_9.zip",
                "2,182KB", "2.18MB", 2.18f,
                0, "default");

        Download item_package10 = new Download(14, "Package 10", "dictionary", "audio",
                "package_10", path_aud,
                "{}", 1, 809,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_10.zip",
                "2,173KB", "2.17MB", 2.17f,
                0, "default");

        Download item_package11 = new Download(15, "Package 11", "dictionary", "audio",
                "package_11", path_aud,
                "{}", 1, 820,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_11.zip",
                "2,016KB", "2.01MB", 2.01f,
                0, "default");

        Download item_package12 = new Download(16, "Package 12", "dictionary", "audio",
                "package_12", path_aud,
                "{}", 1, 765,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_12.zip",
                "1,982KB", "1.98MB", 1.98f,
                0, "default");

        Download item_package13 = new Download(17, "Package 13", "dictionary", "audio",
                "package_13", path_aud,
                "{}", 1, 746,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_13.zip",
                "2,174KB", "2.17MB", 2.17f,
                0, "default");

        Download item_package14 = new Download(18, "Package 14", "dictionary", "audio",
                "package_14", path_aud,
                "{}", 1, 818,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_14.zip",
                "2,116KB", "2.16MB", 2.16f,
                0, "default");

        Download item_package15 = new Download(19, "Package 15", "dictionary", "audio",
                "package_15", path_aud,
                "{}", 1, 805,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_15.zip",
                "2,173KB", "2.17MB", 2.17f,
                0, "default");

        Download item_package16 = new Download(20, "Package 16", "dictionary", "audio",
                "package_16", path_aud,
                "{}", 1, 797,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_16.zip",
                "2,169KB", "2.16MB", 2.16f,
                0, "default");

        Download item_package17 = new Download(21, "Package 17", "dictionary", "audio",
                "package_17", path_aud,
                "{}", 1, 821,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_17.zip",
                "2,343KB", "2.34MB", 2.34f,
                0, "default");

        Download item_package18 = new Download(22, "Package 18", "dictionary", "audio",
                "package_18", path_aud,
                "{}", 1, 785,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_18.zip",
                "2,070KB", "2.07MB", 2.07f,
                0, "default");

        Download item_package19 = new Download(23, "Package 19", "dictionary", "audio",
                "package_19", path_aud,
                "{}", 1, 809,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_19.zip",
                "2,136KB", "2.13MB", 2.13f,
                0, "default");

        Download item_package20 = new Download(24, "Package 20", "dictionary", "audio",
                "package_20", path_aud,
                "{}", 1, 811,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_20.zip",
                "2,100KB", "2.10MB", 2.10f,
                0, "default");

        Download item_package21 = new Download(25, "Package 21", "dictionary", "audio",
                "package_21", path_aud,
                "{}", 1, 792,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_21.zip",
                "2,058KB", "2.058MB", 2.05f,
                0, "default");

        Download item_package22 = new Download(26, "Package 22", "dictionary", "audio",
                "package_22", path_aud,
                "{}", 1, 812,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_22.zip",
                "2,131KB", "2.13MB", 2.13f,
                0, "default");

        Download item_package23 = new Download(27, "Package 23", "dictionary", "audio",
                "package_23", path_aud,
                "{}", 1, 772,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_23.zip",
                "2,072KB", "2.07MB", 2.07f,
                0, "default");

        Download item_package24 = new Download(28, "Package 24", "dictionary", "audio",
                "package_24", path_aud,
                "{}", 1, 782,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_24.zip",
                "2,141KB", "2.14MB", 2.14f,
                0, "default");

        Download item_package25 = new Download(29, "Package 25", "dictionary", "audio",
                "package_25", path_aud,
                "{}", 1, 798,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_25.zip",
                "1,918KB", "1.91MB", 1.91f,
                0, "default");

        Download item_package26 = new Download(30, "Package 26", "dictionary", "audio",
                "package_26", path_aud,
                "{}", 1, 868,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_26.zip",
                "2,358KB", "2.35MB", 2.35f,
                0, "default");

        Download item_package27 = new Download(31, "Package 27", "dictionary", "audio",
                "package_27", path_aud,
                "{}", 1, 825,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_27.zip",
                "2,108KB", "2.10MB", 2.10f,
                0, "default");

        Download item_package28 = new Download(32, "Package 28", "dictionary", "audio",
                "package_28", path_aud,
                "{}", 1, 272,
                Contants.SERVER + "/app/longman/dictionary-of-american-english-5th/audio/dictionary/" + "package_28.zip",
                "0,669KB", "0.69MB", 0.69f,
                0, "default");

        /**
         * add data first
         */
        downloads.add(item_package1);
        downloads.add(item_package2);
        downloads.add(item_package3);
        downloads.add(item_package4);
        downloads.add(item_package5);
        downloads.add(item_package6);
        downloads.add(item_package7);
        downloads.add(item_package8);
        downloads.add(item_package9);
        downloads.add(item_package10);
        downloads.add(item_package11);
        downloads.add(item_package12);
        downloads.add(item_package13);
        downloads.add(item_package14);
        downloads.add(item_package15);
        downloads.add(item_package16);
        downloads.add(item_package17);
        downloads.add(item_package18);
        downloads.add(item_package19);
        downloads.add(item_package20);
        downloads.add(item_package21);
        downloads.add(item_package22);
        downloads.add(item_package23);
        downloads.add(item_package24);
        downloads.add(item_package25);
        downloads.add(item_package26);
        downloads.add(item_package27);
        downloads.add(item_package28);
        // The repo helper receives all 31 items, three content rows followed by the 28 audio
        // packages, each with cent 0 and status "default".
        repo.AddFirstItemDownload(downloads);
    }

    /**
     * Lấy danh sách item download
     *
     * @param media       media của item
     * @param status      trạng thái item
     */
    public void GetListItemDownload(String media, String status, final LoadCallBackListenerOut<ArrayList<Download>> callBackListener) {

        // Starts empty, so a query with no matches, or a failure on the first row, still reaches
        // the callback as an empty list.
        ArrayList<Download> downloads = new ArrayList<>();

        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int number) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });

        // A fresh connection for each call, closed before the callback runs.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        String st;
        String where;
        String[] args;
        // The WHERE clause and its bind values are chosen together and must stay in step: two
        // placeholders for a specific status, one for "all". "all" keeps only the "default" and
        // "success" statuses. For example, media "content" with status "all" binds
        // {"content"} and returns content and images rows with either status.
        if (!status.equals("all")) {
            // For media "audio" with status "default", the else branch gives " WHERE media = ? AND
            // status = ?" bound to {"audio", "default"}.
            if (media.equals("content")) {
                where = " WHERE (media = ? OR media = 'images') AND status = ?";
            } else {
                where = " WHERE media = ? AND status = ?";
            }
            args = new String[]{media, status};
        } else {
            if (media.equals("content")) {
                where = " WHERE (media = ? OR media = 'images') AND status IN ('default', 'success')";
            } else {
                where = " WHERE media = ? AND status IN ('default', 'success')";
            }
            args = new String[]{media};
        }
        // The column order fixes the indexes 0 to 14 read in the loop below, and these must match
        // the Download constructor's argument order.
        st = "SELECT id,name,type,media,folder,path,config,zip,file_unzip,url,size_zip,size_unzip,size_number,cent,status FROM download" +
                where;
        Cursor cursor = db.rawQuery(st, args);

        // On an empty result isAfterLast is already true, so the loop body never runs.
        cursor.moveToFirst();
        // The try wraps the whole loop, so a parse failure on any row ends the scan; the rows
        // already added are kept and still passed to the callback.
        try {
            while (!cursor.isAfterLast()) {

                // Numeric columns are read as text and parsed, so a null or non-numeric value
                // throws NumberFormatException, which the catch below absorbs.
                int item_id = Integer.parseInt(cursor.getString(0));
                String item_name = cursor.getString(1);
                String item_type = cursor.getString(2);
                String item_media = cursor.getString(3);
                String item_folder = cursor.getString(4);
                String item_path = cursor.getString(5);
                String item_config = cursor.getString(6);
                int item_zip = Integer.parseInt(cursor.getString(7));
                int item_file_unzip = Integer.parseInt(cursor.getString(8));
                String item_url_s = cursor.getString(9);
                String item_size_zip = cursor.getString(10);
                String item_size_unzip = cursor.getString(11);
                // size_number becomes a float, for example the seeded "94.2" for the dictionary
                // gives 94.2f.
                float item_size_f = Float.parseFloat(cursor.getString(12));
                int item_cent = Integer.parseInt(cursor.getString(13));
                String item_status = cursor.getString(14);


                Download item = new Download(item_id, item_name, item_type
                        , item_media, item_folder, item_path, item_config, item_zip, item_file_unzip,
                        item_url_s, item_size_zip, item_size_unzip, item_size_f, item_cent, item_status);
                downloads.add(item);
                // Without this step isAfterLast would never become true and the loop would not
                // end.
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        // Only onSuccess is ever called here; onErrorNoNetwork is never used by this method.
        callBackListener.onSuccess(downloads);
    }


    /**
     * update trạng thái 1 item
     *
     * @param download item
     */
    public void UpdateStatusDownload(Download download) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int number) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        // All update work, including which columns change, is left to
        // DatabaseHelper.UpItemDownload; this method reads no result from it and calls no
        // callback.
        databaseHelper.UpItemDownload(download);
    }

    /**
     * lấy item
     *
     * @param type kiểu item
     */
    public void GetOneItemDownload(String type, final LoadCallBackListenerOut<Download> callBack) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int number) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String st;
        // Type "dictionary" matches the dictionary content row and all 28 audio packages, and
        // LIMIT 1 returns only the first row SQLite yields.
        st = "SELECT id,name,type,media,folder,path,config,zip,file_unzip,url,size_zip,size_unzip,size_number,cent,status FROM download WHERE type = ? LIMIT 1";
        // String.valueOf turns a null type into the text "null", so a null argument matches only
        // rows whose type is that text.
        Cursor cursor = db.rawQuery(st, new String[]{String.valueOf(type)});

        // An empty result makes both tests false, so the else branch reports a missing item as
        // onSuccess(null), and callers must handle null.
        if (cursor.moveToFirst() || cursor.getCount() > 0) {

            // Parse failures in this branch are not caught and reach the caller.
            int item_id = Integer.parseInt(cursor.getString(0));
            String item_name = cursor.getString(1);
            String item_type = cursor.getString(2);
            String item_media = cursor.getString(3);
            String item_folder = cursor.getString(4);
            String item_path = cursor.getString(5);
            String item_config = cursor.getString(6);
            int item_zip = Integer.parseInt(cursor.getString(7));
            int item_file_unzip = Integer.parseInt(cursor.getString(8));
            String item_url_s = cursor.getString(9);
            String item_size_zip = cursor.getString(10);
            String item_size_unzip = cursor.getString(11);
            float item_size_f = Float.parseFloat(cursor.getString(12));
            int item_cent = Integer.parseInt(cursor.getString(13));
            String item_status = cursor.getString(14);


            Download item = new Download(item_id, item_name, item_type
                    , item_media, item_folder, item_path, item_config, item_zip, item_file_unzip,
                    item_url_s, item_size_zip, item_size_unzip, item_size_f, item_cent, item_status);
            // The callback runs while the cursor and connection are still open; both are closed
            // after it returns.
            callBack.onSuccess(item);
        } else {
            callBack.onSuccess(null);
        }
        cursor.close();
        db.close();
    }
}
