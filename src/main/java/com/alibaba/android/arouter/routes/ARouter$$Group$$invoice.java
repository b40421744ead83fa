package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity;
import com.velbevio.invoicefolder.features.imagehandle.ImagePreviewActivity;
import com.velbevio.invoicefolder.features.invoice.MyTicketPackageActivity;

import java.util.Map;

/**
 * Routes of group "invoice", written by hand in the form arouter-compiler generates (no
 * annotation processor runs in this build, and ARouter finds no route table without a dex), and
 * registered by BaseCommonApp.
 */
public class ARouter$$Group$$invoice implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/invoice/addInvoice", RouteMeta.build(RouteType.ACTIVITY, AddInvoiceActivity.class, "/invoice/addinvoice", "invoice", new java.util.HashMap<String, Integer>(){{put("extra:reimb_id", 8); put("extra:update_type", 3); put("extra:bill_pack_id", 8); put("extra:apply_reimb_no", 8); put("image_select_type", 3); }}, -1, -2147483648));
        atlas.put("/invoice/imagePreview", RouteMeta.build(RouteType.ACTIVITY, ImagePreviewActivity.class, "/invoice/imagepreview", "invoice", null, -1, -2147483648));
        atlas.put("/invoice/invoiceFolder", RouteMeta.build(RouteType.ACTIVITY, MyTicketPackageActivity.class, "/invoice/invoicefolder", "invoice", null, -1, -2147483648));
    }
}
