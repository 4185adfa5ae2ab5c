/*
 * On click, saves and opens the bound link's url; LinkAdapter attaches this listener to each card.
 */
package links;

import android.view.View;

public final class SaveLinkListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        adapter.saveAndOpenLink(link.url, view.getContext());
    }

    public SaveLinkListener(LinkAdapter adapter, LinkItem link) {
        this.adapter = adapter;
        this.link = link;
    }

    public final LinkAdapter adapter;
    public final LinkItem link;
}
