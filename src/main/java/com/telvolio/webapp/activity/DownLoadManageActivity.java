/*
 * Shows the file names in the shared public Downloads folder as a plain list. On a tap, it asks
 * the system to open the chosen file with a viewer that matches the MIME type of its extension.
 */
package com.telvolio.webapp.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/** Lists the downloaded files by name; a tap opens one in a viewer. */
public class DownLoadManageActivity extends ListActivity {

    /**
     * Set in onCreate and reused by the click handler to rebuild each file's path from its listed
     * name.
     */
    private File dir;

    public static void openDownLoadManageActivity(Context context) {
        context.startActivity(new Intent(context, DownLoadManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // list() gives null when the folder is missing or unreadable; the empty array then keeps
        // the adapter valid and the list empty.
        String[] names = dir.list();
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                names == null ? new String[0] : names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String name = (String) l.getItemAtPosition(position);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(dir, name)), type == null ? "*/*" : type);
        startActivity(intent);
    }
}
