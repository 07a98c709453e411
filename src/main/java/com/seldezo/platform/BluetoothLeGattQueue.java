/*
 * Serializes GATT reads, writes and notification setup so that only one operation is in flight at
 * a time. The public request methods build a Transaction and enqueue it; when nothing is running,
 * enqueue starts it at once, otherwise it waits in pendingTransactions. The GATT result must be
 * reported back through completeCurrentTransaction, which runs the finished transaction's callback
 * and starts the next one, and an operation that fails to start is skipped the same way. The GATT
 * calls themselves go through a GattTransactionHandler, and the queue and currentTransaction are
 * guarded by the instance lock.
 */
package com.seldezo.platform;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper;
import com.seldezo.core.bluetooth.BluetoothGattWrapper;
import com.seldezo.core.bluetooth.BluetoothLeConstants;
import com.seldezo.core.bluetooth.BluetoothLeHelper;

import java.util.Iterator;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BluetoothLeGattQueue {

	/**
	 * Holds waiting transactions in arrival order, and takeNextTransaction takes the head. Access
	 * is also wrapped in synchronized(this), so checks and updates together with
	 * currentTransaction happen as one step.
	 */
	private final Queue<Transaction> pendingTransactions = new LinkedBlockingQueue<Transaction>();

	private final Logger logger;
	/**
	 * The transaction whose operation has been started and whose completion is awaited; null means
	 * the queue is idle, and takeNextTransaction sets it null only when nothing is pending.
	 */
	private Transaction currentTransaction;
	private final GattTransactionHandler transactionHandler;

	public BluetoothLeGattQueue(Logger logger) {
		this.logger = logger;
		transactionHandler = new DefaultGattTransactionHandler(logger);
	}

	/**
	 * Takes the handler that performs each started operation in place of
	 * DefaultGattTransactionHandler.
	 */
	public BluetoothLeGattQueue(Logger logger, GattTransactionHandler transactionHandler) {
		this.logger = logger;
		this.transactionHandler = transactionHandler;
	}

	/**
	 * A null gatt or characteristic drops the request silently, so the callback is never invoked.
	 * The callback receives whatever byte array is later passed to completeCurrentTransaction.
	 */
	public void readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Function1<? super byte[], Unit> callback) {
		if ((gatt != null) && (characteristic != null)) {
			Transaction transaction = new Transaction();
			transaction.setGatt(gatt);
			transaction.setCharacteristic(characteristic);
			transaction.setMode(Transaction.Mode.READ_CHARACTERISTIC);
			transaction.setCallback(callback);
			enqueue(transaction);
		}
	}

	/**
	 * If any step of the lookup fails, null reaches readCharacteristic and nothing is queued.
	 */
	public void readCharacteristicByUuid(BluetoothGatt gatt, String serviceUuid, String characteristicUuid, Function1<? super byte[], Unit> callback) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid, characteristicUuid);
		readCharacteristic(gatt, characteristic, callback);
	}

	/**
	 * Queues a write with no callback; completeCurrentTransaction still has to be called for the
	 * queue to move on.
	 */
	public void writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
		if ((gatt != null) && (characteristic != null)) {
			Transaction transaction = new Transaction();
			transaction.setMode(Transaction.Mode.WRITE_CHARACTERISTIC);
			transaction.setData(data);
			transaction.setGatt(gatt);
			transaction.setCharacteristic(characteristic);
			enqueue(transaction);
		}
	}

	/**
	 * Only characteristics that support notify or indicate are queued; otherwise the error is
	 * logged here and no transaction is created.
	 */
	public void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
		if ((gatt != null) && (characteristic != null)) {
			if (BluetoothLeHelper.isNotifiable(characteristic) || BluetoothLeHelper.isIndicateable(characteristic)) {
				Transaction transaction = new Transaction();
				transaction.setGatt(gatt);
				transaction.setCharacteristic(characteristic);
				transaction.setNotify(enabled);
				transaction.setMode(Transaction.Mode.ENABLE_NOTIFICATION);
				enqueue(transaction);
			} else {
				BluetoothDevice device = gatt.getDevice();
				logger.writeError("(BLE) Failed to register for gatt notification for " + BluetoothDeviceWrapper.toString(device) + " characteristic " + characteristic.getUuid().toString() + " (not notifiable)");
			}
		}
	}

	/**
	 * Called when the current operation finishes. The result goes to the callback before the next
	 * transaction starts, so the callback runs before any further GATT operation is issued. With
	 * nothing current, the callback step is skipped and the queue still advances.
	 */
	public void completeCurrentTransaction(byte[] result) {
		Transaction transaction = currentTransaction;
		if (transaction != null) {
			transaction.invokeCallback(result);
		}
		executeNextTransaction();
	}

	/**
	 * Drops pending and current transactions without invoking their callbacks; afterwards the next
	 * enqueue starts at once because currentTransaction is null.
	 */
	public void clearTransactions() {
		synchronized (this) {
			pendingTransactions.clear();
			currentTransaction = null;
		}
	}

	public int getPendingCount() {
		synchronized (this) {
			return pendingTransactions.size();
		}
	}

	/**
	 * Removes pending transactions whose device address equals address. If the transaction in
	 * progress belongs to that device, its callback is not invoked and the next pending
	 * transaction is started right away.
	 */
	public void removeTransactionsForDevice(String address) {
		boolean shouldContinue = false;
		synchronized (this) {
			Iterator<Transaction> iter = pendingTransactions.iterator();
			while (iter.hasNext()) {
				Transaction transaction = iter.next();
				if (transaction.getGatt().getDevice().getAddress().equals(address)) {
					iter.remove();
				}
			}
			Transaction transaction = currentTransaction;
			shouldContinue = (transaction != null) && transaction.getGatt().getDevice().getAddress().equals(address);
		}
		// The decision is made inside the lock but acted on outside it, so the handler's GATT call
		// does not run while the lock is held.
		if (shouldContinue) {
			executeNextTransaction();
		}
	}

	/**
	 * Takes the head of the queue and starts it through the handler. When the start fails, the
	 * error is logged and the method calls itself to try the following transaction. A run of
	 * failures is therefore skipped until one starts or the queue empties. A successful start
	 * returns and leaves the transaction current until completeCurrentTransaction.
	 */
	private void executeNextTransaction() {
		Transaction transaction = takeNextTransaction();
		if (transaction != null) {
			BluetoothDevice device = transaction.getGatt().getDevice();
			switch (transaction.getMode()) {
			case WRITE_CHARACTERISTIC:
				if (!transactionHandler.write(transaction)) {
					logger.writeError("(BLE) Failed to write characteristic for " + BluetoothDeviceWrapper.toString(device) + " characteristic " + transaction.getCharacteristic().getUuid());
					executeNextTransaction();
				}
				break;
			case WRITE_DESCRIPTOR:
				if (!transactionHandler.writeDescriptor(transaction)) {
					logger.writeError("(BLE) Failed to write descriptor for " + BluetoothDeviceWrapper.toString(device) + " characteristic " + transaction.getCharacteristic().getUuid() + " descriptor " + transaction.getDescriptor().getUuid());
					executeNextTransaction();
				}
				break;
			case READ_CHARACTERISTIC:
				if (!transactionHandler.read(transaction)) {
					logger.writeError("(BLE) Failed to read characteristic for " + BluetoothDeviceWrapper.toString(device) + " characteristic " + transaction.getCharacteristic().getUuid());
					executeNextTransaction();
				}
				break;
			// No log here; the default handler logs each of its own failures.
			case ENABLE_NOTIFICATION:
				if (!transactionHandler.enableNotification(transaction)) {
					executeNextTransaction();
				}
				break;
			default:
				logger.writeError("(BLE) Unknown gatt transaction mode for " + BluetoothDeviceWrapper.toString(device) + " characteristic " + transaction.getMode().toString());
				executeNextTransaction();
				break;
			}
		}
	}

	/**
	 * Moves the head into currentTransaction. With an empty queue it clears currentTransaction,
	 * which marks the queue idle so the next enqueue starts processing.
	 */
	private Transaction takeNextTransaction() {
		synchronized (this) {
			if (!pendingTransactions.isEmpty()) {
				Transaction nextTransaction = pendingTransactions.remove();
				currentTransaction = nextTransaction;
				return nextTransaction;
			} else {
				currentTransaction = null;
			}
			return null;
		}
	}

	/**
	 * Returns null as soon as gatt is null, a UUID string does not parse, or the service is
	 * absent. Otherwise it returns the characteristic lookup result, which can also be null.
	 */
	private BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, String serviceUuid, String characteristicUuid) {
		if (gatt == null) {
			return null;
		}
		UUID _serviceUuid = BluetoothLeHelper.parseUuid(serviceUuid);
		if (_serviceUuid == null) {
			return null;
		}
		BluetoothGattService service = BluetoothLeHelper.getService(gatt, _serviceUuid);
		if (service == null) {
			return null;
		}
		UUID _characteristicUuid = BluetoothLeHelper.parseUuid(characteristicUuid);
		if (_characteristicUuid == null) {
			return null;
		}
		return BluetoothLeHelper.getCharacteristic(service, _characteristicUuid);
	}

	private void enqueue(Transaction transaction) {
		boolean execute = false;
		synchronized (this) {
			pendingTransactions.add(transaction);
			// Processing starts only when no transaction is in progress
			if (currentTransaction == null) {
				// The transaction stays in the queue. Marking it current here stops a concurrent
				// enqueue from starting a second run before takeNextTransaction removes it.
				currentTransaction = transaction;
				execute = true;
			}
		}
		if (execute) {
			executeNextTransaction();
		}
	}

	/**
	 * Each method starts one GATT operation and returns whether it started; false makes the queue
	 * skip to the next transaction.
	 */
	public static interface GattTransactionHandler {
		boolean write(Transaction transaction);
		boolean read(Transaction transaction);
		boolean writeDescriptor(Transaction transaction);
		boolean enableNotification(Transaction transaction);
	}

	/**
	 * Each call wraps the transaction's BluetoothGatt in a new BluetoothGattWrapper and issues the
	 * matching operation.
	 */
	public static class DefaultGattTransactionHandler implements GattTransactionHandler {

		private final Logger logger;

		public DefaultGattTransactionHandler(Logger logger) {
			this.logger = logger;
		}

		@Override
		public boolean write(Transaction transaction) {
			byte[] data = transaction.getData();
			BluetoothGattWrapper gatt = new BluetoothGattWrapper(transaction.getGatt());
			// WRITE_TYPE_DEFAULT is the write that expects a response from the remote device.
			return gatt.writeCharacteristic(transaction.getCharacteristic(), data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		}

		@Override
		public boolean read(Transaction transaction) {
			BluetoothGattWrapper gatt = new BluetoothGattWrapper(transaction.getGatt());
			return gatt.readCharacteristic(transaction.getCharacteristic());
		}

		@Override
		public boolean writeDescriptor(Transaction transaction) {
			BluetoothGattWrapper gatt = new BluetoothGattWrapper(transaction.getGatt());
			return gatt.writeDescriptor(transaction.getDescriptor(), transaction.getData());
		}

		@Override
		public boolean enableNotification(Transaction transaction) {
			BluetoothDevice device = transaction.getGatt().getDevice();
			BluetoothGattCharacteristic characteristic = transaction.getCharacteristic();
			BluetoothGattWrapper gatt = new BluetoothGattWrapper(transaction.getGatt());
			// Success is reported once notifications are set locally and the descriptor write has
			// started. A missing config descriptor or a failed descriptor write returns false.
			if (gatt.setCharacteristicNotification(transaction.getCharacteristic(), transaction.isNotify())) {
				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BluetoothLeConstants.CLIENT_CHARACTERISTIC_CONFIG);
				if (descriptor != null) {
					// When enabling, notification wins over indication, so a characteristic that
					// supports both gets ENABLE_NOTIFICATION_VALUE. The empty array remains only
					// if it supports neither, which the queue's enableNotification already filters
					// out.
					byte[] value = new byte[0];
					if (!transaction.isNotify()) {
						value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
					} else if (BluetoothLeHelper.isNotifiable(transaction.getCharacteristic())) {
						value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
					} else if (BluetoothLeHelper.isIndicateable(transaction.getCharacteristic())) {
						value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
					}
					if (!gatt.writeDescriptor(descriptor, value)) {
						logger.writeError("(BLE) Failed to write notification descriptor for "  + BluetoothDeviceWrapper.toString(device) + " characteristic " + characteristic.getUuid().toString() + " descriptor " + descriptor.getUuid().toString());
						return false;
					}
				} else {
					logger.writeError("(BLE) Missing notification descriptor for " + BluetoothDeviceWrapper.toString(device) + " characteristic " + characteristic.getUuid().toString());
					return false;
				}
				logger.write("(BLE) Registered for gatt notifications for " + BluetoothDeviceWrapper.toString(device) + " characteristic " + characteristic.getUuid().toString());
				return true;
			} else {
				logger.writeError("(BLE) Failed to register for gatt notifications for " + BluetoothDeviceWrapper.toString(device) + " characteristic " + characteristic.getUuid().toString());
				return false;
			}
		}
	}

	/**
	 * Holds one queued operation, and which fields matter depends on mode. Data is used by both
	 * write modes, descriptor by WRITE_DESCRIPTOR, notify by ENABLE_NOTIFICATION and callback by
	 * reads.
	 */
	public static class Transaction {

		private BluetoothGatt gatt;
		public BluetoothGatt getGatt() {
			return gatt;
		}
		public void setGatt(BluetoothGatt value) {
			gatt = value;
		}

		private BluetoothGattCharacteristic characteristic;
		public BluetoothGattCharacteristic getCharacteristic() {
			return characteristic;
		}
		public void setCharacteristic(BluetoothGattCharacteristic value) {
			characteristic = value;
		}

		private BluetoothGattDescriptor descriptor;
		public BluetoothGattDescriptor getDescriptor() {
			return descriptor;
		}
		public void setDescriptor(BluetoothGattDescriptor value) {
			this.descriptor = value;
		}

		private byte[] data;
		public byte[] getData() {
			return data;
		}
		public void setData(byte[] value) {
			data = value;
		}

		private Mode mode;
		public Mode getMode() {
			return mode;
		}
		public void setMode(Mode value) {
			mode = value;
		}

		private boolean notify;
		public boolean isNotify() {
			return notify;
		}
		public void setNotify(boolean value) {
			notify = value;
		}

		private Function1<? super byte[], Unit> callback;
		public void setCallback(Function1<? super byte[], Unit> value) {
			callback = value;
		}

		/**
		 * Reads the field once into a local so the null check and the call see the same value. A
		 * transaction without a callback, such as a write, ignores the result.
		 */
		public void invokeCallback(byte[] data) {
			Function1<? super byte[], Unit> callback = this.callback;
			if (callback != null) {
				callback.invoke(data);
			}
		}

		public enum Mode {
			READ_CHARACTERISTIC, WRITE_CHARACTERISTIC, WRITE_DESCRIPTOR, ENABLE_NOTIFICATION
		}
	}
}
