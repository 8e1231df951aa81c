/*
 * Shows this app's signing certificate details. onCreate calls getSingInfo, which reads the
 * package's first signature and passes its bytes to parseSignature; that parses them as an X.509
 * certificate and writes the signature algorithm, public key, serial number, subject and the
 * SystemUtil.getSign value into text views. A button hides the marks layout when the typed text
 * equals a fixed string.
 */
package com.prirenia.mobile.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 签名工具
 */
public class SignActivity extends BaseActivity {

    private EditText secret;
    private LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // This activity is passed as the title click listener, so its onClick handles the left
        // title icon.
        setTitle("签名信息", R.drawable.ic_back, 0, this);
        getSingInfo();
        secret = (EditText)findViewById(R.id.secret);
        layout = (LinearLayout)findViewById(R.id.marks_view);
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secret.getText().toString().equals("syt-deyx"))
                    layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any failure, such as a missing signature array, is swallowed and the text views keep their
     * layout values.
     */
    private void getSingInfo() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];
            System.out.println("---packageInfo.signatures[0].toCharsString()---" + sign.toCharsString());
            parseSignature(sign.toByteArray());
        } catch (Exception e) {

        }
    }

    /**
     * A certificate parse error is printed and no view is filled.
     */
    private void parseSignature(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            String pubKey = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            ((TextView)findViewById(R.id.signname)).setText(cert.getSigAlgName());
            ((TextView)findViewById(R.id.pubKey)).setText(pubKey);
            ((TextView)findViewById(R.id.sign_number)).setText(signNumber);
            ((TextView)findViewById(R.id.subjectDN)).setText(cert.getSubjectDN().toString());
            ((TextView)findViewById(R.id.signcode)).setText(SystemUtil.getSign(this));

        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the left title icon is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }

    }

}
