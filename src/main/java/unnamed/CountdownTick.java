/*
 * Timer tied to one dialog: each tick records the remaining time there, and expiry calls
 * finishCountdown.
 */
package unnamed;

import android.os.CountDownTimer;

class CountdownTick extends CountDownTimer
{
    final CountdownProgressDialog owner;

    CountdownTick(CountdownProgressDialog owner, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    public void onFinish()
    {
        owner.finishCountdown();
    }

    public void onTick(long millisUntilFinished)
    {
        owner.remainingMillis = millisUntilFinished;
    }
}
