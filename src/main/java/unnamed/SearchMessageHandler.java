/*
 * On a message with what 0, shows the SearchController's pending message in an alert titled with
 * the SEARCH_NAME extra, and stores that alert as the controller's alertDialog. A null message, or
 * any other what value, shows nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class SearchMessageHandler extends Handler {
    final SearchController controller;

    SearchMessageHandler(SearchController controller) {
        super();
        this.controller = controller;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 0:
            if(this.controller.message != null) {
                this.controller.alertDialog = new SimpleAlertDialog(this.controller.context, this.controller.extras.getString("SEARCH_NAME"), this.controller.message);
                this.controller.alertDialog.show();
            }
            break;
        default:
        }

        super.handleMessage(msg);
    }
}
