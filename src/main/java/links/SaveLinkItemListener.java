/*
 * On click, saves and opens the bound link's url through the adapter, using the clicked view's
 * context.
 */
package links;

import android.view.View;

public final class SaveLinkItemListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        adapter.saveAndOpenLink(link.url, view.getContext());
    }

    public SaveLinkItemListener(LinkAdapter adapter, LinkItem link) {
        this.adapter = adapter;
        this.link = link;
    }

    public final LinkAdapter adapter;
    public final LinkItem link;
}
