/*
 * Groups an order's items by product: each OrderProducts becomes a section whose header shows the
 * product name and whose single child row holds a nested RecyclerView driven by OrderItemsAdapter.
 * The context, currency symbol and image flag from the constructor are passed on to that child
 * adapter unchanged. It implements StickyHeaderDecoration.HeaderPositionCheck and answers it with
 * the base class's header-position test.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.OrderProducts;
import com.veldedor.utils.StickyHeaderDecoration;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.SectionedRecyclerAdapter;

import java.util.List;

public class OrderProductsAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder>
        implements StickyHeaderDecoration.HeaderPositionCheck {

    /**
     * One section per element, held by reference.
     */
    private List<OrderProducts> products;
    private Context context;
    private String currencySymbol;
    private boolean showImages = false;
    public OrderProductsAdapter(Context context, List<OrderProducts> products, String currencySymbol, boolean showImages) {
        this.products = products;
        this.context = context;
        this.currencySymbol = currencySymbol;
        this.showImages = showImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: section header, -1: section item
        switch (viewType) {
            case -2:
                return new ProductHeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_store_product_header, parent, false));
            case -1:
                return new ProductItemsHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_recyclerview, parent, false));
        }
        return null;

    }

    @Override
    public int getSectionItemCount(int section) {
        // One child row per product; that row contains the product's whole item list.
        return 1;
    }

    @Override
    public int getSectionCount() {
        return products.size();
    }

    @Override
    public void bindSectionHeaderViewHolder(RecyclerView.ViewHolder h, int sectionIndex) {
        ProductHeaderHolder holder = (ProductHeaderHolder) h;
        holder.productNameView.setText(products.get(sectionIndex).getProductName());
        holder.productNameView.setFocusable(true);
        AppUtils.setRoundRectBackground(context,holder.productNameView);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder h, int sectionIndex, int itemIndex, int relativePosition) {
        ProductItemsHolder holder = (ProductItemsHolder) h;
        // A new child adapter is built on each bind, so a holder recycled from another section
        // shows the current product's items. The layout manager set in the holder constructor is
        // kept.
        OrderItemsAdapter childAdapter = new OrderItemsAdapter(context,
                products.get(sectionIndex).getItems(), currencySymbol, showImages);
        holder.itemsRecycler.setAdapter(childAdapter);
    }

    /**
     * Delegates to isSectionHeaderPosition, so it is true for the adapter position of a header
     * row.
     */
    @Override
    public boolean isHeaderPosition(int position) {
        return isSectionHeaderPosition(position);
    }

    protected class ProductHeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextView productNameView;

        public ProductHeaderHolder(View itemView) {
            super(itemView);
            productNameView = itemView.findViewById(R.id.tvStoreProductName);
        }
    }

    protected class ProductItemsHolder extends RecyclerView.ViewHolder {
        RecyclerView itemsRecycler;

        public ProductItemsHolder(View itemView) {
            super(itemView);
            itemsRecycler = itemView.findViewById(R.id.recyclerView);
            // Set once per holder, using the adapter's context, which must be non-null when
            // holders are created.
            LinearLayoutManager rvLayoutManager = new LinearLayoutManager(context);
            itemsRecycler.setLayoutManager(rvLayoutManager);
        }
    }
}
