package com.offertoro.sdk.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.ui.view.ErrorView;

import app.model.SupportTicketForm;
import app.ui.callbacks.ImageLoadListener;
import app.ui.callbacks.MissingCallback;
import app.ui.callbacks.ProgressActivity;
import app.ui.callbacks.RemoveViewListener;
import app.ui.views.OfferBanner;
import app.wall.requests.SupportTicketRequester;

/**
 * Stand-in for the OfferToro SDK's missing-credits screen (the SDK is not served): a ticket form
 * with photos sent through the tree's SupportTicketRequester. A photo is proof, so the form can be
 * sent once one is attached; a tap on a photo removes it. c() and e() are the names that
 * SupportTicketRequester uses.
 */
public class MissingActivity extends ProgressActivity {
    public static final int PICK_PHOTO = 1;

    public EditText offerId;
    public EditText username;
    public EditText email;
    public EditText description;
    public LinearLayout attachmentsLayout;
    public View submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        offerId = field(root, "Offer id");
        offerId.setInputType(InputType.TYPE_CLASS_NUMBER);
        username = field(root, "Name");
        email = field(root, "Email");
        description = field(root, "What happened");
        Button attach = new Button(this);
        attach.setText("Attach photo");
        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
            }
        });
        root.addView(attach);
        attachmentsLayout = new LinearLayout(this);
        root.addView(attachmentsLayout);
        Button submit = new Button(this);
        submit.setText("Send");
        submit.setEnabled(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        submitButton = submit;
        root.addView(submit);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        root.addView(field);
        return field;
    }

    public static boolean canSubmit(MissingActivity activity) {
        return activity.attachmentsLayout.getChildCount() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            attach(data.getData().toString());
        }
    }

    public void attach(String imageUri) {
        final OfferBanner banner = new OfferBanner(this, imageUri);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                banner.animate().alpha(0f).setListener(new RemoveViewListener(MissingActivity.this, banner));
            }
        });
        ImageLoader.getInstance().displayImage(imageUri, banner, new ImageLoadListener(this, banner));
    }

    public void submit() {
        if (isThrottled(true)) {
            return;
        }
        SupportTicketForm form = new SupportTicketForm();
        form.websiteUrl = getPackageName();
        String id = offerId.getText().toString();
        form.offerId = TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
        form.username = username.getText().toString();
        form.email = email.getText().toString();
        form.description = description.getText().toString();
        for (int i = 0; i < attachmentsLayout.getChildCount(); i++) {
            form.photoUrls.add(((OfferBanner) attachmentsLayout.getChildAt(i)).imageUri);
        }
        progressDialog = ProgressDialog.show(this, null, "Sending");
        new SupportTicketRequester().new SupportTicketTask(new MissingCallback(this)).execute(form);
    }

    public void c() {
        dismissProgress();
    }

    public void e(OTException exception, ErrorView errorView) {
        showError(exception, errorView);
    }
}
