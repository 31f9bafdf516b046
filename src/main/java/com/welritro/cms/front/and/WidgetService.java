/*
 * Gives each widget list request a ListProvider built from the application context and the
 * request's intent, and that provider supplies the rows.
 */
package com.welritro.cms.front.and;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the list widget its rows through ListProvider.
 */
public class WidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ListProvider(this.getApplicationContext(), intent);
	}
}
