/*
 * Holds a named group of ActionElement entries parsed from the action_element descendants of one
 * element, and runs them by kind. The three doAction overloads divide the work: the Context one
 * executes every entry except SELF ones, the no-argument one evaluates only SELF entries, and the
 * Handler one sends a message for each SENDMSG entry. The first two then call
 * Variables.resumeRefreshUI. All three iterate mActions, which exists only after parse.
 */
package com.dravetra.launcher.theme.engine.core.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.ParseContext;
import unnamed.Positionable;

/**
 * Action，各种解锁动作
 * 
 */
public class LockAction implements Positionable, Parcelable {
    public String mName;

    /** 动作列表. */
    public ArrayList<ActionElement> mActions;

    public void doAction(Context context, boolean bFromUi) {
        // mActions is null until parse runs, so calling this earlier throws NullPointerException.
        // SENDMSG entries also pass the filter here, but execute does nothing for them.
        for (ActionElement action : mActions) {
            if (action.getActionType() != ActionElement.ActionType.SELF) {
                action.execute(context, bFromUi);
            }
        }
        Variables.resumeRefreshUI();
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return mName;
    }

    @Override
    public void parse(ParseContext pContext, Element element) throws ParseXMLException {
        if (element == null) {
            throw new ParseXMLException("Restraint is null!");
        }
        mName = element.getAttribute("name");
        mActions = new ArrayList<ActionElement>();
        // Matches action_element nodes at any depth in document order, so nested ones are included
        // too.
        NodeList actionNodes = element.getElementsByTagName("action_element");
        ActionElement ae;
        if (actionNodes != null) {
            int count = actionNodes.getLength();
            for (int index = 0; index < count; index++) {
                ae = new ActionElement();
                ae.parse(pContext, (Element) actionNodes.item(index));
                mActions.add(ae);
            }
        }
    }

    public void doAction() {
        for (ActionElement action : mActions) {
            if (action.getActionType() == ActionElement.ActionType.SELF) {
                action.runSelfAction();
            }
        }
        Variables.resumeRefreshUI();
    }

    public void doAction(Handler handler) {
        for (ActionElement action : mActions) {
            // Only SENDMSG entries send anything. With a null handler each one is skipped inside
            // sendMessage.
            if (action.getActionType() == ActionElement.ActionType.SENDMSG) {
                action.sendMessage(handler);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
