package ua.garsaza.tloader.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.adapters.models.JournalListItem;
import ua.garsaza.tloader.ui.listeners.JournalListener;

public class FillJournalTask {

    /**
     * There are no instances. fillListData is the only entry point.
     */
    private FillJournalTask() {
    }

    public static void fillListData(Context context, String data, JournalListener journalListener) {
        new CreateJournalItems(context, journalListener).execute(data);
    }

    private static class CreateJournalItems extends AsyncTask<String, Long, List<JournalListItem>> {
        private static String TAG = "CreateJournalItems";

        private Context context;
        private ProgressDialog progressDialog;
        private JournalListener journalListener;

        public CreateJournalItems(Context context, JournalListener journalListener) {
            this.context = context;
            this.journalListener = journalListener;

            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(R.string.attention);
            progressDialog.setTitle(context.getString(R.string.create_journal_list));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected List<JournalListItem> doInBackground(String... strings) {

            List<JournalListItem> journalListItems =
                    new ArrayList<>();

            // splitLines re-splits the whole input for the bound and for each line. A line with
            // fewer than three '|' fields, such as a blank one, is skipped. Example: "a | b | c | d"
            // gives "a", "b", "c", and the fourth field is ignored.
            for (int i = 0; i < splitLines(strings[0]).length; i++) {
                // The -1 limit keeps trailing empty fields, so "a|b|" still has a third field, "".
                String[] fields = splitLines(strings[0])[i].split("\\|", -1);
                if (fields.length < 3) continue;
                journalListItems.add(new JournalListItem(fields[0].trim(), fields[1].trim(), fields[2].trim()));
                Log.d("STRX", fields[0].trim() + "  " + fields[1].trim() + "  " + fields[2].trim());
            }

            return journalListItems;
        }

        @Override
        protected void onPostExecute(List<JournalListItem> journalListItems) {
            if (journalListener != null) {
                // Input made only of line breaks splits into no lines, and short lines are
                // skipped. The list is then empty and reported as a failure.
                if (journalListItems.isEmpty())
                    journalListener.onFailureJournal();
                else
                    journalListener.onReadyJournal(journalListItems);
            }

            if (progressDialog.isShowing())
                progressDialog.dismiss();
            super.onPostExecute(journalListItems);
        }

        private String[] splitLines(String str) {
            // Takes CRLF, CR or LF. \r\n is tried first, so a CRLF pair counts as one break.
            // Trailing empty lines are dropped.
            return str.split("\r\n|\r|\n");
        }
    }
}
