/*
 * Lets the user pick up to nine local images and write a caption of up to 140 characters, then
 * hands both to QiNiuService for upload. Images come back from AlbumSelectedActivity and are
 * merged without duplicates into mList. mList is shared with the grid adapter. Every click is
 * dispatched on an Integer view tag: 263 cancels, 277 submits, 258 is the grid's add tile and 260
 * is a thumbnail's delete icon. notifyDataSetChanged keeps the submit button enabled only while at
 * least one image is chosen.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photosquare;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.album.QiNiuService;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.AnimationActivity;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumSelectedActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoSquareSubmitActivity extends AnimationActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    public static final String TAG = PhotoSquareSubmitActivity.class.getCanonicalName();

    /**
     * Same value as the request code passed to startActivityForResult in
     * startAlbumSelectedActivity; changing one requires changing the other.
     */
    private static final int ALBUM_RESULT = 1;

    private List<String> mList;
    private PhotoSquareSubmitAdapter mAdapter;

    private GridView mGridView;
    private EditText mInputEditText;

    TextView mLimitTextView;
    private TextView mCancelTextView, mSubmitTextView, mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; any returned intent that has extras is treated as a
        // selection.
        if(data != null){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                switch (requestCode){
                    case ALBUM_RESULT:
                        List<String> urls = bundle.getStringArrayList("com.fenvinex.ezhan.resident.urls");
                        for(String url: urls) {
                            // Skips paths already chosen, so picking an image twice still shows it
                            // once.
                            if(!mList.contains(url)){
                                mList.add(url);
                            }
                        }

                        notifyDataSetChanged();

                        break;

                    default:
                        break;
                }
            }
        }
    }

    private void initView(){
        setContentView(R.layout.activity_photosquare_submit);

        mCancelTextView = (TextView)findViewById(R.id.cancelTextView);
        mSubmitTextView = (TextView)findViewById(R.id.submitTextView);
        mTitleTextView = (TextView)findViewById(R.id.titleTextView);

        mInputEditText = (EditText)findViewById(R.id.inputEditText);
        mLimitTextView = (TextView)findViewById(R.id.limitTextView);

        mGridView = (GridView)findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);

        // These tags are the commands onClick switches on; they must match the case labels there.
        mCancelTextView.setTag(263);
        mSubmitTextView.setTag(277);

        mCancelTextView.setOnClickListener(this);
        mSubmitTextView.setOnClickListener(this);

        mInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters in the current text, which the LengthFilter caps at 140, e.g.
                // "hello" gives 5/140.
                mLimitTextView.setText(s.length() + "/140");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set after the watcher is attached, so onTextChanged fires and the counter starts at
        // 0/140.
        mInputEditText.setText("");

    }

    private void initData(){
        mList = new ArrayList<String>();
        mAdapter = new PhotoSquareSubmitAdapter(this, mList, this);
        mGridView.setAdapter(mAdapter);

        notifyDataSetChanged();
    }

    private void notifyDataSetChanged(){
        // Ties the submit button to having images: an empty selection can't be submitted, a
        // caption alone is not enough.
        mSubmitTextView.setEnabled(!mList.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Integer cmd = (Integer)view.getTag();
        // Only the add tile (258) reacts; image cells carry 275, which falls through to default.
        switch (cmd){
            case 258:
                startAlbumSelectedActivity();
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Integer cmd = (Integer)v.getTag();
        switch (cmd){
            case 263:
                onBackPressed();
                break;

            case 277:
                // mList was created as an ArrayList in initData, which makes this cast hold. The
                // upload runs in the service, so the screen closes right after starting it.
                uploadAlbums((ArrayList<String>) mList, "Fuzhou", mInputEditText.getText().toString().trim());
                onBackPressed();

                break;

            case 260:
                // The delete icon carries its image path under tag_first, set by the adapter's
                // ViewHolder.setValue.
                String path = (String)v.getTag(R.id.tag_first);
                mList.remove(path);
                notifyDataSetChanged();

                break;

            default:
                break;
        }
    }

    private void startAlbumSelectedActivity() {
        Intent intent = new Intent(this, AlbumSelectedActivity.class);
        intent.putExtra("upload_command", 3);
        // Asks the picker for no more than the remaining slots, e.g. with 3 chosen it allows 6
        // more, keeping the total at nine.
        intent.putExtra("limit_count", 9 - mList.size());
        startActivityForResult(intent, 1);

    }



    private void uploadAlbums(ArrayList<String> list, String place, String description) {
        Intent androidIntent = new Intent(PhotoSquareSubmitActivity.this, QiNiuService.class);
        androidIntent.putExtra("com.fenvinex.ezhan.resident.cmd", 1);
        androidIntent.putStringArrayListExtra("com.fenvinex.ezhan.resident.urls", list);
        androidIntent.putExtra("com.fenvinex.ezhan.residentkey.add.photo", 2);

        androidIntent.putExtra("com.fenvinex.ezhan.resident.place", place);
        androidIntent.putExtra("com.fenvinex.ezhan.resident.description", description);

        startService(androidIntent);

        // Records in the UI settings that an album upload was started.
        SettingsStore.putUiSetting(this, "key.ui.upload.album", Boolean.valueOf(true));
    }
}
