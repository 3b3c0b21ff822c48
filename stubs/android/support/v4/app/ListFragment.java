// Stand-in for the support library's ListFragment: a fragment whose view holds a ListView with id @android:id/list.
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Unlike the support ListFragment, this stub builds no default layout; it only wires a list in the
 * subclass's view.
 */
public class ListFragment extends ah {
    private ListAdapter adapter;
    private ListView list;

    public void setListAdapter(ListAdapter a) {
        adapter = a;
        if (list != null) list.setAdapter(a);
    }

    public void onListItemClick(ListView listView, View v, int position, long id) {
    }

    @Override
    public void onViewCreated(View view, Bundle s) {
        list = (ListView) view.findViewById(android.R.id.list);
        if (list != null) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                    onListItemClick((ListView) p, v, position, id);
                }
            });
            if (adapter != null) list.setAdapter(adapter);
        }
        super.onViewCreated(view, s);
    }

    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }
}
