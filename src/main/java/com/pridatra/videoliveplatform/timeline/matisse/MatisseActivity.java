/*
 * Hosts the media picker. onCreate reads the shared c_2.a() spec, sets the theme, wires the
 * toolbar, spinner and buttons, restores selectedCollection, then registers with albumCollection
 * and calls b(). Album rows arrive in a(Cursor), fill the spinner adapter and, after a main-thread
 * post, show the current album by swapping in a MediaSelectionFragment; spinner picks reach the
 * same showAlbum through onItemSelected. Grid taps open one of two preview screens with request
 * code 23, and capture uses code 24; onActivityResult either finishes with the returned selection
 * or merges it back. Fragments share selectedCollection through provideSelectedItemCollection, and
 * each selection change refreshes the bottom toolbar and the original-size option.
 */
package com.pridatra.videoliveplatform.timeline.matisse;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.timeline.matisse.adapter.AlbumMediaAdapter;
import com.pridatra.videoliveplatform.timeline.matisse.adapter.AlbumMediaListeners;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.c_2;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.ui.widget.CheckRadioView;
import com.zhihu.matisse.internal.ui.widget.IncapableDialog;

import java.util.ArrayList;

public class MatisseActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, MediaSelectionFragment.MediaSelectionListener, AlbumMediaListeners.OnMediaClickListener, AlbumMediaListeners.OnCaptureListener, AlbumMediaListeners.SelectedItemsProvider, AlbumCollection.a_2 {
    /**
     * Registered as callback owner in onCreate and released in onDestroy.
     */
    private final AlbumCollection albumCollection = new AlbumCollection();
    /**
     * Current picks, built with this activity and handed to fragments through
     * provideSelectedItemCollection.
     */
    private com.zhihu.matisse.internal.model.a_2 selectedCollection = new com.zhihu.matisse.internal.model.a_2(this);

    private c_2 selectionSpec;
    private com.zhihu.matisse.internal.a.a_2 captureManager;

    private TextView applyButton;
    private View container;
    private View emptyView;

    private com.zhihu.matisse.internal.ui.widget.a_2 albumsSpinner;
    private AlbumMediaAdapter albumMediaAdapter;

    private LinearLayout originalLayout;
    private CheckRadioView originalCheckBox;
    /**
     * Whether originals are requested: saved under "checkState", returned as
     * extra_result_original_enable, and forced false when any pick exceeds selectionSpec.u.
     */
    private boolean originalEnabled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        selectionSpec = c_2.a();
        // The theme is applied before super.onCreate so that it covers the views inflated below.
        setTheme(selectionSpec.d);
        super.onCreate(savedInstanceState);
        // Finishes before setContentView, so no view field is assigned on this path.
        if (!selectionSpec.q) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        setContentView(R.layout.matisse_activity_matisse);
        if (selectionSpec.d()) {
            setRequestedOrientation(selectionSpec.e);
        }

        // Capture is set up only when selectionSpec.k holds; a null l then throws at startup
        // rather than at capture time, and captureManager stays null otherwise.
        if (selectionSpec.k) {
            captureManager = new com.zhihu.matisse.internal.a.a_2(this);
            if (selectionSpec.l == null) {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
            captureManager.a(selectionSpec.l);
        }

        findViewById(R.id.button_cancel).setOnClickListener(this);
        applyButton = (TextView) findViewById(R.id.button_apply);
        applyButton.setOnClickListener(this);
        container = findViewById(R.id.container);
        emptyView = findViewById(R.id.empty_view);
        originalLayout = (LinearLayout) findViewById(R.id.originalLayout);
        originalCheckBox = (CheckRadioView) findViewById(R.id.original);
        originalLayout.setOnClickListener(this);

        // savedInstanceState is null on a fresh start; picks are read before updateBottomToolbar
        // counts them.
        selectedCollection.a(savedInstanceState);
        if (savedInstanceState != null) {
            originalEnabled = savedInstanceState.getBoolean("checkState");
        }
        updateBottomToolbar();

        // Spinner adapter, created with no cursor until a(Cursor) swaps one in.
        albumMediaAdapter = new AlbumMediaAdapter(this, null, false);

        albumsSpinner = new com.zhihu.matisse.internal.ui.widget.a_2(this);
        albumsSpinner.a(this);
        albumsSpinner.a((TextView) findViewById(R.id.selected_album));
        albumsSpinner.a(findViewById(R.id.toolbar));
        albumsSpinner.a(albumMediaAdapter);

        // Registers this activity as callback and reads saved state before b() is called; album
        // rows later arrive in a(Cursor).
        albumCollection.a(this, this);
        albumCollection.a(savedInstanceState);
        albumCollection.b();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves both collections and originalEnabled, which onCreate reads back.
        selectedCollection.b(outState);
        albumCollection.b(outState);
        outState.putBoolean("checkState", originalEnabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumCollection.a();
        // Clears the listeners v and r on the shared spec object when this screen goes away.
        selectionSpec.v = null;
        selectionSpec.r = null;
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 23 is the request code that onMediaClick uses for both preview screens.
            if (requestCode == 23) {
                Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
                // selected may be null; the apply branch then returns empty lists.
                ArrayList<Item> selected = resultBundle.getParcelableArrayList("state_selection");
                originalEnabled = data.getBooleanExtra("extra_result_original_enable", false);
                int collectionType = resultBundle.getInt("state_collection_type", 0);

                // Apply means finish now with the previewed selection; otherwise the preview only
                // edited the picks, which are merged back and shown.
                if (data.getBooleanExtra("extra_result_apply", false)) {
                    Intent result = new Intent();
                    ArrayList<Uri> selectedUris = new ArrayList<>();
                    ArrayList<String> selectedPaths = new ArrayList<>();
                    if (selected != null) {
                        for (Item item : selected) {
                            selectedUris.add(item.a());
                            // Each item adds its Uri and the string b_2.a returns for that Uri, so
                            // the two lists stay index-aligned.
                            selectedPaths.add(com.zhihu.matisse.internal.a.b_2.a(this, item.a()));
                        }
                    }
                    result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
                    result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
                    result.putExtra("extra_result_original_enable", originalEnabled);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    // Replaces the picks with the preview's list and collection type, then
                    // refreshes the fragment found under the tag that showAlbum uses.
                    selectedCollection.a(selected, collectionType);
                    Fragment mediaSelectionFragment = getSupportFragmentManager().findFragmentByTag(
                            MediaSelectionFragment.class.getSimpleName());
                    if (mediaSelectionFragment instanceof MediaSelectionFragment) {
                        ((MediaSelectionFragment) mediaSelectionFragment).refreshSelection();
                    }
                    updateBottomToolbar();
                }
            } else if (requestCode == 24) {
                // Just pass the data back to previous calling Activity.
                Uri contentUri = captureManager.a();
                // Request 24 starts only from capture(), which checks captureManager for null, so
                // it is non-null here.
                String path = captureManager.b();
                ArrayList<Uri> selected = new ArrayList<>();
                selected.add(contentUri);
                ArrayList<String> selectedPath = new ArrayList<>();
                selectedPath.add(path);

                Intent result = new Intent();
                result.putParcelableArrayListExtra("extra_result_selection", selected);
                result.putStringArrayListExtra("extra_result_selection_path", selectedPath);
                setResult(RESULT_OK, result);
                // Below Lollipop the read and write grants on the capture uri are revoked
                // explicitly before finishing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    revokeUriPermission(contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                finish();
            }
        }
    }

    private void updateBottomToolbar() {

        // Zero picks disable apply; one pick enables it whether or not selectionSpec.c() holds,
        // and so do more picks.
        int selectedCount = selectedCollection.f();
        //如果没有点击任何的图片，就是不显示确定,
        if (selectedCount == 0) {
            applyButton.setEnabled(false);
        } else if (selectedCount == 1 && selectionSpec.c()) {
            applyButton.setEnabled(true);
        } else {
            applyButton.setEnabled(true);
        }

        // With selectionSpec.s off, the original row is hidden but keeps its layout space because
        // it is INVISIBLE, not GONE.
        if (selectionSpec.s) {
            originalLayout.setVisibility(View.VISIBLE);
            updateOriginalCheckBox();
        } else {
            originalLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void updateOriginalCheckBox() {
        originalCheckBox.setChecked(originalEnabled);

        // If originals are on while any pick is over the limit, a dialog shows selectionSpec.u and
        // originals are switched off.
        if (countOverSizeItems() > 0 && originalEnabled) {

            IncapableDialog incapableDialog = IncapableDialog.a("",
                    getString(R.string.error_over_original_size, selectionSpec.u));
            incapableDialog.show(getSupportFragmentManager(),
                    IncapableDialog.class.getName());

            originalCheckBox.setChecked(false);
            originalEnabled = false;
        }
    }

    private int countOverSizeItems() {
        int count = 0;
        int selectedCount = selectedCollection.f();
        for (int i = 0; i < selectedCount; i++) {
            Item item = (Item) selectedCollection.b().get(i);
            // Counts picks where item.c() holds and c_2.a(item.d) exceeds selectionSpec.u; for
            // example, with u = 10 and values 12 and 8, the count is 1.
            if (item.c() && com.zhihu.matisse.internal.a.c_2.a(item.d) > selectionSpec.u) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_apply) {
            Intent result = new Intent();
            // c() and d() must return ArrayList instances for these casts to succeed; the Uri and
            // path lists are returned together with the original flag.
            ArrayList<Uri> selectedUris = (ArrayList<Uri>) selectedCollection.c();
            result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
            ArrayList<String> selectedPaths = (ArrayList<String>) selectedCollection.d();
            result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
            result.putExtra("extra_result_original_enable", originalEnabled);

            setResult(RESULT_OK, result);
            finish();

        } else if (id == R.id.button_cancel) {
            // Goes through onBackPressed, so cancelling also sets RESULT_CANCELED.
            onBackPressed();
        } else if (id == R.id.originalLayout) {
            int count = countOverSizeItems();
            // The toggle is refused while any pick is over the limit; the dialog shows that count
            // and selectionSpec.u.
            if (count > 0) {
                IncapableDialog incapableDialog = IncapableDialog.a("",
                        getString(R.string.error_over_original_count, count, selectionSpec.u));
                incapableDialog.show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());
            } else {
                originalEnabled = !originalEnabled;
                originalCheckBox.setChecked(originalEnabled);

                // Reports the new state to the optional spec listener v.
                if (selectionSpec.v != null) {
                    selectionSpec.v.a(originalEnabled);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Passes the spinner position to albumCollection, then reads the album row at that
        // position from the adapter cursor.
        albumCollection.a(position);
        albumMediaAdapter.getCursor().moveToPosition(position);
        Album album = Album.a(albumMediaAdapter.getCursor());
        // When album.e() and c_2.a().k both hold, album.d() is called before showing the album,
        // just as in a(Cursor).
        if (album.e() && c_2.a().k) {
            album.d();
        }
        showAlbum(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void a(final Cursor cursor) {
        // Swaps in the new album cursor, then posts the default pick to the main looper so that it
        // runs after this callback returns.
        albumMediaAdapter.swapCursor(cursor);
        // select default album.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Moves to the index from albumCollection.c() and sets the spinner to that same
                // index.
                cursor.moveToPosition(albumCollection.c());
                albumsSpinner.a(MatisseActivity.this, albumCollection.c());
                Album album = Album.a(cursor);
                if (album.e() && c_2.a().k) {
                    album.d();
                }
                showAlbum(album);
            }
        });
    }

    @Override
    public void a() {
        // Drops the cursor on reset so the adapter keeps no rows from it.
        albumMediaAdapter.swapCursor(null);
    }

    private void showAlbum(Album album) {
        // An album for which both e() and f() hold shows the empty view instead of a fragment.
        if (album.e() && album.f()) {
            container.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // show images for the selected album
            Fragment fragment = MediaSelectionFragment.newInstance(album);
            // commitAllowingStateLoss lets this run from the posted callback even after state has
            // been saved, at the cost of possibly losing the transaction.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, MediaSelectionFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onSelectionUpdate() {
        // Keeps the toolbar in step with the picks and passes the current uris and paths to the
        // optional spec listener r.
        updateBottomToolbar();
        // 通知选择监听器
        if (selectionSpec.r != null) {
            selectionSpec.r.a(selectedCollection.c(), selectedCollection.d());
        }
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        // Items for which e() holds go to the video preview; both routes use request 23, so their
        // results meet in onActivityResult.
        if (item.e()) {
            AlbumVideoPreviewActivity.start(MatisseActivity.this, 23, item);
        } else {
            Intent intent = new Intent(this, AlbumPreviewActivity.class);
            intent.putExtra("extra_album", album);
            intent.putExtra("extra_item", item);
            // Passes the current picks so the preview starts from them, along with the original
            // flag.
            intent.putExtra("extra_default_bundle", selectedCollection.a());
            intent.putExtra("extra_result_original_enable", originalEnabled);
            startActivityForResult(intent, 23);
        }
    }

    @Override
    public com.zhihu.matisse.internal.model.a_2 provideSelectedItemCollection() {
        return selectedCollection;
    }

    @Override
    public void capture() {
        // Does nothing when onCreate did not set up capture.
        if (captureManager != null) {
            captureManager.a(this, 24);
        }
    }
}
