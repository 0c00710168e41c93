/*
 * Bottom dialog for choosing a photo: the constructor inflates its layout into a full-width
 * DialogView docked to the bottom, and show displays it.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingxiu.R;

public class PhotoSelectDialog {

    private Context context;
    private LayoutInflater inflater;
    private DialogView dialog;


    public PhotoSelectDialog(Context context){
        this.context = context;
        initialize();

    }


    public void show(){
        if( dialog != null ){
            dialog.showDialog();
        }
    }


    /**
     * The inflater has to be made before initDialog, which uses it to inflate the layout.
     */
    private void initialize(){
        initInflater();
        initDialog();

    }

    private void initInflater(){
        inflater = LayoutInflater.from( context);
    }

    private void initDialog(){
        // Null root: the view has no parent layout params until it is put in the dialog.
        View view = inflater.inflate( R.layout.xx_dialog_select_photo,null );
        dialog = new DialogView( context, view);
        // Full width with bottom gravity makes the dialog span the screen along the bottom edge.
        dialog.setFullWidth( true);
        dialog.setGravity( Gravity.BOTTOM);
    }

}
