/*
 * Fills AddInvoiceActivity's routed fields from its launching intent when ARouter.inject is called
 * on that activity. A field keeps its current value when the matching extra is absent.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Injector of AddInvoiceActivity's @Autowired fields, written by hand in the form arouter-compiler
 * generates (no annotation processor runs in this build). ARouter.inject finds it by name.
 */
public class AddInvoiceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddInvoiceActivity substitute = (AddInvoiceActivity)target;
    // Int extras go through getIntExtra with the field as the default, so a missing key leaves the
    // field unchanged.
    substitute.mUpdateType = substitute.getIntent().getIntExtra("extra:update_type", substitute.mUpdateType);
    // String extras are read from getExtras(), which is null when the intent carries no extras at
    // all. The null check keeps the current field value in that case.
    substitute.mRemibId = substitute.getIntent().getExtras() == null ? substitute.mRemibId : substitute.getIntent().getExtras().getString("extra:reimb_id", substitute.mRemibId);
    substitute.mApplyReimbNo = substitute.getIntent().getExtras() == null ? substitute.mApplyReimbNo : substitute.getIntent().getExtras().getString("extra:apply_reimb_no", substitute.mApplyReimbNo);
    substitute.mBillPackId = substitute.getIntent().getExtras() == null ? substitute.mBillPackId : substitute.getIntent().getExtras().getString("extra:bill_pack_id", substitute.mBillPackId);
    substitute.mImageSelectType = substitute.getIntent().getIntExtra("image_select_type", substitute.mImageSelectType);
  }
}
