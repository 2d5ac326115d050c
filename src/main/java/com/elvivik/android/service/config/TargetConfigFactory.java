package com.elvivik.android.service.config;

import com.elvivik.android.TargetApplication;

/**
 * Factory for the Target configuration. A different factory can be set to supply
 * the configuration from another source.
 * 
 */
public abstract class TargetConfigFactory
{
	/**
	 * Created lazily as DefaultConfigurationFactory on first access. Setting null restores that
	 * default on the next get.
	 */
	private static TargetConfigFactory mTargetConfigFactory;

	public static synchronized TargetConfigFactory getTargetConfigFactory()
	{
		if( mTargetConfigFactory == null )
		{
			mTargetConfigFactory = new DefaultConfigurationFactory();
		}

		return mTargetConfigFactory;
	}

	/**
	 * Uses the same class lock as the getter, so a swap and a lazy creation cannot interleave.
	 */
	public static synchronized void setTargetConfigFactory(TargetConfigFactory mTargetConfig)
	{
		TargetConfigFactory.mTargetConfigFactory = mTargetConfig;
	}

	public abstract TargetConfig getTargetConfig();

	/**
	 * Default implementation of {@link TargetConfigFactory}.
	 * 
	 */
	public static class DefaultConfigurationFactory extends TargetConfigFactory
	{
		@Override
		public TargetConfig getTargetConfig()
		{
			// Delegates on every call, so this factory caches nothing.
			return TargetApplication.getConfigManager().getConfig();
		}
	}
}
