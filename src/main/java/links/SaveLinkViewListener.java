/*
 * On click, saves and opens the bound link's url through the adapter, using the clicked view's
 * context.
 */
package links;

import android.view.View;

public class SaveLinkViewListener implements View.OnClickListener {

    public final LinkAdapter adapter;
    public final LinkItem link;

    public SaveLinkViewListener(LinkAdapter adapter, LinkItem link) {
        this.adapter = adapter;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        adapter.saveAndOpenLink(link.url, v.getContext());
    }
}
