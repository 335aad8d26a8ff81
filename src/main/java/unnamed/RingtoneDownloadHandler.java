/*
 * Shows RingtoneDownloader's result dialogs on the thread whose Looper was current when the
 * handler was created, as the no-argument Handler constructor requires. The message's what value
 * picks a dialog. 0 shows the tip_dialog_network_timeout string, and 1 shows the controller's
 * errorMessage only when it is non-null. 2 shows either an order confirmation or a failure text
 * built from ringInfo, and 3 shows the description from ringOrderInfo. Each new dialog replaces
 * the controller's alertDialog or orderDialog field, and other values show nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.R;

class RingtoneDownloadHandler extends Handler {
    final RingtoneDownloader controller;

    RingtoneDownloadHandler(final RingtoneDownloader controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                controller.alertDialog = new SimpleAlertDialog(controller.context, "下载振铃", controller.context.getString(R.string.tip_dialog_network_timeout));
                controller.alertDialog.show();
                break;
            }
            case 1: {
                if (controller.errorMessage != null) {
                    controller.alertDialog = new SimpleAlertDialog(controller.context, "下载振铃", controller.errorMessage);
                    controller.alertDialog.show();
                }
                break;
            }
            case 2: {
                // A null return code gets a fixed message; only the return code "000000" opens the
                // OkCancelDialog with song, singer and price, and the controller receives the
                // user's choice.
                if (controller.ringInfo.getReturnCode() == null) {
                    controller.alertDialog = new SimpleAlertDialog(controller.context, "下载振铃", "无法获得振铃信息");
                    controller.alertDialog.show();
                } else if (controller.ringInfo.getReturnCode().equals("000000")) {
                    controller.orderDialog = new OkCancelDialog(controller.context, "下载振铃", "歌名：" + controller.ringInfo.getSongName() + "\n歌手：" + controller.ringInfo.getSingerName() + "\n价格：" + controller.ringInfo.getPrice() + "元");
                    controller.orderDialog.setListener(controller);
                    controller.orderDialog.show();
                } else {
                    controller.alertDialog = new SimpleAlertDialog(controller.context, "下载振铃", controller.ringInfo.getReturnDesc());
                    controller.alertDialog.show();
                }
                break;
            }
            case 3: {
                controller.alertDialog = new SimpleAlertDialog(controller.context, "下载振铃", controller.ringOrderInfo.getReturnDesc());
                controller.alertDialog.show();
                break;
            }
        }
        super.handleMessage(msg);
    }
}
