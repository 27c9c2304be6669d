/*
 * Spinner adapter that shows each TextHolder's text. It uses one layout for the selected item and
 * another for the drop-down rows, and both layouts must contain a TextView with id namelanguage.
 */
package free.voicetranslator.polishvoicetotexttTranslator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import free.voicetranslator.polishvoicetotexttTranslator.R;
import free.voicetranslator.polishvoicetotexttTranslator.app.TextHolder;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<TextHolder> {
    Context context;
    int itemLayout,dropDownLayout;
    LayoutInflater inflater;
    ArrayList<TextHolder> items;

    public LanguageAdapter(Context context, int resource, int dropDownViewResourceId, int textViewResourceId, ArrayList<TextHolder> objects) {
        // The base class gets textViewResourceId and the list; resource is not passed to it and is
        // kept in itemLayout for getView.
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        itemLayout = resource;
        this.dropDownLayout = dropDownViewResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no rows are recycled.
        convertView = inflater.inflate(dropDownLayout, parent, false);
        TextView tv = convertView.findViewById(R.id.namelanguage);
        tv.setText(items.get(position).getText());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The selected item uses itemLayout, and its text is read from the same list by position.
        convertView = inflater.inflate(itemLayout, parent, false);
        TextView tv = convertView.findViewById(R.id.namelanguage);
        tv.setText(items.get(position).getText());
        return convertView;
    }
}
