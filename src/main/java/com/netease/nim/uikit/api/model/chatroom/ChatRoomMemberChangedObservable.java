/*
 * Keeps a list of chat room member observers and reports each member entry or exit to them on the
 * main thread. Callers add or remove observers with registerObserver, and notifyMemberChange posts
 * one task to the main looper that walks the list as it stands when the task runs.
 */
package com.netease.nim.uikit.api.model.chatroom;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMemberChangedObservable {
	private List<RoomMemberChangedObserver> observers = new ArrayList<>();

	private Handler uiHandler;

	public ChatRoomMemberChangedObservable(Context context) {
		// Binding the handler to the main looper is what moves every callback onto the UI thread,
		// whatever thread calls notifyMemberChange.
		uiHandler = new Handler(context.getMainLooper());
	}

	/**
	 * A null observer is ignored, and adding the same observer twice makes it receive each event
	 * twice.
	 */
	public synchronized void registerObserver(RoomMemberChangedObserver o, boolean register) {
		if (o == null) {
			return;
		}

		if (register) {
			observers.add(o);
		} else {
			observers.remove(o);
		}
	}
	
	public synchronized void notifyMemberChange(final ChatRoomMember member, final boolean in) {
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				
				// The in flag picks the callback: true calls onRoomMemberIn, false calls
				// onRoomMemberExit.
				if (in) {
					for (RoomMemberChangedObserver observer : observers) {
						observer.onRoomMemberIn(member);
					}
				} else {
					for (RoomMemberChangedObserver observer : observers) {
						observer.onRoomMemberExit(member);
					}
				}
				
			}
		});

	}
}
