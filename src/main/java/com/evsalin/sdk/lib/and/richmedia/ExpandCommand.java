package com.evsalin.sdk.lib.and.richmedia;

import java.util.Map;

class ExpandCommand extends MraidCommand {
    ExpandCommand(Map params, EvsalinMraidView evsalinMraidView) {
        super(params, evsalinMraidView);
    }

    @Override
	void expand() {
        int width = getIntParam("w");
        int height = getIntParam("h");
        String url = getStringParam("url");
        
        boolean shouldUseCustomClose = getBooleanParam("shouldUseCustomClose");
		boolean lockOrientation = getBooleanParam("lockOrientation");
        
        // fall back to the screen size when no size was given
        if(width<=0){
        	width = MraidHost.getController().screenWidth;
        }
        
        if(height<=0){
        	height = MraidHost.getController().screenHeight;
        }
        MraidHost.getController().expand(url, width, height, shouldUseCustomClose, lockOrientation);
    }

    @Override
	protected boolean isPlacementSupported(PlacementType placementType) {
        boolean value;
        switch(placementType) {
            case INLINE:
                value = true;
                break;
            case INTERSTITIAL:
                value = false;
                break;
            default:
                value = super.isPlacementSupported(placementType);
        }
        return value;
    }
}
