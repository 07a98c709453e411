package com.seldezo.platform.pools;

import com.seldezo.core.Logger;

import java.lang.reflect.Constructor;

/**
 * Class for instantiating objects used in a pool.
 */
public class GenericPoolableManager<T extends Poolable<T>> implements PoolableManager<T>
{
	/**
	 * Constructor. <code>poolableClass</code> is the class of items used in a pool, typically <code>T</code>.
	 */
	public GenericPoolableManager(Class<T> poolableClass, Logger logger)
	{
		this.poolableClass = poolableClass;
		this.logger = logger;
	}
	
	private final Logger logger;
	private Class<T> poolableClass;
	
	@Override
	public void cleanUp(T item)
	{
		// No cleanup by default.
	}
	
	@Override
	public T create()
	{
		try
		{
			Constructor<T> constructor = poolableClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		}
		catch (Throwable ex)
		{
			logger.writeError("Poolable manager failed to create an instance of " + poolableClass.getName(), ex);
			return null;
		}
	}
	
	@Override
	public void initialize(T item)
	{
		// No initialization by default.
	}
}
