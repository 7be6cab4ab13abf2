/*
 * Lookup tables, filled once at class initialization, from mode constants to small 1-based case
 * numbers, one array per type. Each array is sized by that type's values() count. Five tables are
 * indexed by the constant minus one, and the page view table by ordinal(). Slots that are never
 * assigned stay 0, which no case number uses.
 */
package com.velvivex.Gaaiho.Reader;

final class SwitchMapHolder
{
	// Maps each mode value to the case index used by switch statements
	static final int[] viewerOptionMap = new int[ViewerOption.values().length];
	static final int[] layoutModeMap;
	static final int[] viewerStageMap;
	static final int[] viewerStateMap;
	static final int[] themeModeMap;
	static final int[] pageViewModeMap;
	
	static
	{
		// Each assignment has its own try, so a constant missing at run time leaves only its slot
		// at 0 while the rest still fill. Only NoSuchFieldError is caught, so each constant minus
		// one must stay below the array length or class initialization fails.
		try { viewerOptionMap[ViewerOption.FIRST - 1] = 1; } catch (NoSuchFieldError e) {}
		try { viewerOptionMap[ViewerOption.SECOND - 1] = 2; } catch (NoSuchFieldError e) {}
		try { viewerOptionMap[ViewerOption.THIRD - 1] = 3; } catch (NoSuchFieldError e) {}
		try { viewerOptionMap[ViewerOption.FOURTH - 1] = 4; } catch (NoSuchFieldError e) {}
		try { viewerOptionMap[ViewerOption.FIFTH - 1] = 5; } catch (NoSuchFieldError e) {}
		try { viewerOptionMap[ViewerOption.SIXTH - 1] = 6; } catch (NoSuchFieldError e) {}
		try { viewerOptionMap[ViewerOption.SEVENTH - 1] = 7; } catch (NoSuchFieldError e) {}
		try { viewerOptionMap[ViewerOption.EIGHTH - 1] = 8; } catch (NoSuchFieldError e) {}
		try { viewerOptionMap[ViewerOption.NINTH - 1] = 9; } catch (NoSuchFieldError e) {}
		try { viewerOptionMap[ViewerOption.TENTH - 1] = 10; } catch (NoSuchFieldError e) {}
		
		layoutModeMap = new int[LayoutMode.values().length];
		// Case numbers follow assignment order, not constant order: FOURTH gets 1 and FIRST gets
		// 2. So a lookup of FIRST - 1 leads a switch to case 2.
		try { layoutModeMap[LayoutMode.FOURTH - 1] = 1; } catch (NoSuchFieldError e) {}
		try { layoutModeMap[LayoutMode.FIRST - 1] = 2; } catch (NoSuchFieldError e) {}
		try { layoutModeMap[LayoutMode.SECOND - 1] = 3; } catch (NoSuchFieldError e) {}
		try { layoutModeMap[LayoutMode.THIRD - 1] = 4; } catch (NoSuchFieldError e) {}
		
		viewerStageMap = new int[ViewerStage.values().length];
		try { viewerStageMap[ViewerStage.FIRST - 1] = 1; } catch (NoSuchFieldError e) {}
		try { viewerStageMap[ViewerStage.SECOND - 1] = 2; } catch (NoSuchFieldError e) {}
		try { viewerStageMap[ViewerStage.THIRD - 1] = 3; } catch (NoSuchFieldError e) {}
		
		viewerStateMap = new int[ViewerState.values().length];
		try { viewerStateMap[ViewerState.FIRST - 1] = 1; } catch (NoSuchFieldError e) {}
		try { viewerStateMap[ViewerState.SECOND - 1] = 2; } catch (NoSuchFieldError e) {}
		try { viewerStateMap[ViewerState.THIRD - 1] = 3; } catch (NoSuchFieldError e) {}
		try { viewerStateMap[ViewerState.FOURTH - 1] = 4; } catch (NoSuchFieldError e) {}
		
		themeModeMap = new int[ThemeMode.values().length];
		try { themeModeMap[ThemeMode.FIRST - 1] = 1; } catch (NoSuchFieldError e) {}
		try { themeModeMap[ThemeMode.SECOND - 1] = 2; } catch (NoSuchFieldError e) {}
		try { themeModeMap[ThemeMode.THIRD - 1] = 3; } catch (NoSuchFieldError e) {}
		
		pageViewModeMap = new int[ViewMode2.values().length];
		// Indexed by declaration position rather than by constant minus one, unlike the tables
		// above.
		try { pageViewModeMap[ViewMode2.FIT_TO_SCREEN.ordinal()] = 1; } catch (NoSuchFieldError e) {}
		try { pageViewModeMap[ViewMode2.CONTINU0US.ordinal()] = 2; } catch (NoSuchFieldError e) {}
		try { pageViewModeMap[ViewMode2.REFLOW_TEXT.ordinal()] = 3; } catch (NoSuchFieldError e) {}
	}
}
