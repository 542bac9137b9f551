/*
 * Checks three dialog fragments shown on the host. The rules dialog lists its texts, keeps its
 * button locked through a countdown, marks isOneOpen_TF in SPUtils and then closes. The result
 * dialog shows its message and closes. The ranking dialog lists rank, nickname and score and
 * closes.
 */
package com.dalnonor.game.mvp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.dalnonor.game.R;
import com.dalnonor.game.SdkTestSupport;
import com.dalnonor.game.sdk.RankUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends SdkTestSupport {
    @Test
    public void rulesDialogLocksItsButtonFor4Seconds() {
        // Removed so that the test starts as if the rules had never been shown.
        SPUtils.getInstance().remove("isOneOpen_TF");
        DaBangDialog dialog = new DaBangDialog();
        dialog.setOuterDialog(dialog);
        dialog.setRuleTexts(Arrays.asList("每天 24 点结算", "前十名瓜分奖池"));
        dialog.show(host.getSupportFragmentManager(), "rules");
        // Fragment transactions are committed on the main looper, so idling creates the dialog and
        // its views.
        ShadowLooper.idleMainLooper();
        Dialog window = dialog.getDialog();
        assertEquals("前十名瓜分奖池", rowText(window.findViewById(R.id.recyclerview_rule), 1, R.id.item_dialog_rule_tv));
        TextView meKnow = window.findViewById(R.id.dialog_dabang_tv_MeKnow);
        // Right after showing, the countdown stands at 3, the button is disabled and the dialog
        // cannot be cancelled.
        assertEquals("我知道了(3)", meKnow.getText().toString());
        assertFalse(meKnow.isEnabled());
        assertFalse(dialog.isCancelable());

        // Four seconds of looper time finish the countdown and unlock the button.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("我知道了", meKnow.getText().toString());
        assertTrue(meKnow.isEnabled());
        meKnow.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog.getDialog());
        // The click records isOneOpen_TF as true.
        assertTrue(SPUtils.getInstance().getBoolean("isOneOpen_TF"));
    }

    @Test
    public void resultDialogShowsItsMessageAndCloses() {
        DaBangResultDialog dialog = DaBangResultDialog.getInstance();
        dialog.setMessage("恭喜获得赏金 40");
        // A null message set after a real one leaves the real one in place.
        dialog.setMessage(null);
        dialog.show(host.getSupportFragmentManager(), "result");
        ShadowLooper.idleMainLooper();
        TextView title = dialog.getDialog().findViewById(R.id.dialog_dabang_tv_title);
        assertEquals("恭喜获得赏金 40", title.getText().toString());
        dialog.getDialog().findViewById(R.id.tv_quxiao).performClick();
        ShadowLooper.idleMainLooper();
        // A dismissed dialog fragment no longer has a dialog.
        assertNull(dialog.getDialog());
    }

    @Test
    public void rankingDialogShowsRowsAndCloses() {
        RankUser first = new RankUser();
        first.setNickname("玩家0001");
        first.setScore(900);
        RankUser second = new RankUser();
        second.setNickname("玩家0002");
        second.setScore(350);
        GameWebViewRankingDialog dialog = GameWebViewRankingDialog.getInstance();
        // No rank is set on either user, yet the second row shows 2.
        dialog.setRankings(Arrays.asList(first, second));
        dialog.show(host.getSupportFragmentManager(), "ranking");
        ShadowLooper.idleMainLooper();
        RecyclerView list = dialog.getDialog().findViewById(R.id.dialog_game_web_view_ranking_rv);
        assertEquals("2", rowText(list, 1, R.id.item_ranking_tv_rank));
        assertEquals("玩家0002", rowText(list, 1, R.id.item_ranking_tv_nickname));
        assertEquals("350", rowText(list, 1, R.id.item_ranking_tv_score));
        View close = dialog.getDialog().findViewById(R.id.dialog_game_web_view_ranking_close_iv);
        close.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog.getDialog());
    }
}
