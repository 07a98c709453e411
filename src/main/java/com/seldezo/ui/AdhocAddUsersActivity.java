package com.seldezo.ui;

import android.os.Bundle;

import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.core.NetworkChannelUsersGet;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Environment;
import com.seldezo.util.Bool;
import com.seldezo.utils.Algorithms;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Активность для добавления пользователей в ад-хок.
 */
public class AdhocAddUsersActivity extends Hilt_AdhocAddUsersActivity {

	public static final String EXTRA_ID = "id"; // Константа для ключа дополнительной информации (ID ад-хока)

	private boolean addingUsers; // Флаг, указывающий, идет ли добавление пользователей
	private AdhocImpl adhoc; // Текущий ад-хок, к которому добавляются пользователи
	private NetworkChannelUsersGet usersGet; // Объект для асинхронного получения пользователей ад-хока
	private List<ChannelUser> onlineUsers; // Список онлайн-пользователей ад-хока
	private List<ChannelUser> offlineUsers; // Список офлайн-пользователей ад-хока

	@Inject protected Lazy<Adhocs> _adhocsProvider; // Внедрение провайдера для ад-хоков
	@Inject protected Lazy<NetworkCoreEnvironment> _networkEnvironment; // Внедрение сетевого окружения ядра

	/**
	 * Добавляет выбранных пользователей в ад-хок.
	 * Выполняет операцию асинхронно.
	 */
	private void addUsers() {
		if (addingUsers) return; // Если уже добавляем, выходим
		if (Environment.getClient() == null) return; // Если нет экземпляра SeldezoClient, выходим

		addingUsers = true;
		// The flag clears after 500 ms whether or not the request has finished. It only swallows
		// repeated taps and does not lock for the whole request.
		_uiRunner.post(() -> addingUsers = false, 500); // Сбрасываем флаг через 500 мс

		String[] selected = getSelectedUserNames(); // Получаем массив выбранных участников
		showProgress(_locale.optString("adhoc_add_users_progress")); // Показываем сообщение о прогрессе
		_adhocsProvider.get().adhocAddUsers(success -> {
			if (success) {
				finishAddUsers(); // Если успешно, завершаем процесс
			} else {
				showAddUsersError(); // Если ошибка, показываем сообщение об ошибке
			}
			return Unit.INSTANCE;
		}, adhoc, selected); // Вызываем метод добавления пользователей в ад-хок
	}

	/**
	 * Показывает сообщение об ошибке при добавлении пользователей.
	 */
	private void showAddUsersError() {
		// Checked before posting and again inside the post, because the activity can be destroyed
		// in between. The flag is reset even then.
		if (!isAlive()) return; // Если активность уничтожена, выходим
		_uiRunner.post(() -> {
			addingUsers = false;
			if (!isAlive()) return;
			hideProgress();
			showMessage((CharSequence) _locale.optString("adhoc_add_users_error")); // Показываем сообщение об ошибке
		}, 0);
	}

	/**
	 * Завершает процесс добавления пользователей.
	 */
	private void finishAddUsers() {
		if (!isAlive()) return; // Если активность уничтожена, выходим
		_uiRunner.post(() -> {
			addingUsers = false;
			hideProgress();
			finish(); // Закрываем активность
		}, 0);
	}

	@Override
	public String getCreateLabel() {
		return _locale.optString("button_add"); // Получаем текст для кнопки "Добавить"
	}

	@Override
	public String getDefaultTitle() {
		return _locale.optString("adhoc_add_users_title"); // Получаем заголовок экрана
	}

	@Override
	public String getActivityName() {
		return "add adhoc users"; // Название для аналитики
	}

	@Override
	public String getScreenName() {
		return "AddParticipants"; // Путь экрана
	}

	@Override
	public void onCreateGroup() {
		addUsers(); // Основное действие - добавить пользователей
	}

	@Override
	public void onSendClicked() {
		showNoSupportAlert();
		addUsers(); // Затем добавляем пользователей
	}

	@Override
	public void onSkipClicked() {
		addUsers(); // Начальное действие - добавить пользователей
	}

	@Override
	public boolean isExcluded(Contact contact) {
		// Проверяем, был ли контакт уже добавлен в ад-хок (онлайн или офлайн)
		if ((onlineUsers != null) && (Algorithms.sortedListFind(ChannelUserImpl.getComparatorInstance(), onlineUsers, contact.getName()) != null)) {
			return true;
		}
		return (offlineUsers != null) && (Algorithms.sortedListFind(ChannelUserImpl.getComparatorInstance(), offlineUsers, contact.getName()) != null);
	}

	@Override
	public void handleRunnableFromSafeHandler(Runnable runnable) {
		// Ничего не делает.
	}

	@Override
	public boolean isBusy() {
		if (Environment.getClient() == null) return false; // Если нет экземпляра SeldezoClient, выходим
		// Returns true only while a load is pending. It returns false when there is no client or
		// adhoc, when the users are already loaded, or when they were taken from the cache.
		if ((adhoc == null) || (onlineUsers != null)) return false; // Если ад-хок не найден или пользователи уже загружены, выходим

		if (usersGet != null) return true; // Если запрос на получение пользователей уже выполняется, ничего не делаем

		Bool onlineAvailable = new Bool(); // Флаг доступности онлайн-пользователей
		Bool offlineAvailable = new Bool(); // Флаг доступности офлайн-пользователей

		// Пытаемся получить уже известных пользователей ад-хока
		List<ChannelUser> onlineUsersCache = adhoc.getOnlineUsers().getList(onlineAvailable, null);
		List<ChannelUser> offlineUsersCache = adhoc.getOfflineUsers().getList(offlineAvailable, null);

		// The cached lists are used only if both online and offline are available. Otherwise both
		// are fetched again.
		if (!onlineAvailable.get() || !offlineAvailable.get()) {
			// Если данные недоступны, запрашиваем с сервера
			usersGet = new NetworkChannelUsersGet(_networkEnvironment.get(), adhoc);
			usersGet.runAsync(_uiRunner, () -> {
				// onDestroy clears usersGet, so a result arriving after destruction is ignored.
				if (isAlive() && (usersGet != null)) {
					// On failure both lists are left empty, not null. No new request is made, and
					// isAlreadyMember finds nobody.
					onlineUsers = new ArrayList<ChannelUser>();
					offlineUsers = new ArrayList<ChannelUser>();
					if (usersGet.isSuccess()) {
						onlineUsers.addAll(usersGet.getUsers());
						onlineUsers.sort(ChannelUserImpl.getComparatorInstance()); // Сортируем онлайн-пользователей
						offlineUsers.addAll(usersGet.getOfflineUsers());
						offlineUsers.sort(ChannelUserImpl.getComparatorInstance()); // Сортируем офлайн-пользователей
					}
					usersGet = null;
					markSearchDirty(); // Обновляем список пользователей для выбора
				}
			});

			return true; // Возвращаем true, так как запрос на получение данных отправлен
		}

		// Если все данные уже доступны
		onlineUsers = onlineUsersCache;
		offlineUsers = offlineUsersCache;

		return false; // Возвращаем false, так как пользователи загружены
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // Вызываем super.onCreate()

		// Получаем ID ад-хока из дополнительных данных Intent
		String adhocId = null;
		SeldezoClient seldezo = Environment.getClient();
		if (seldezo != null) {
			adhocId = getIntent().getStringExtra(EXTRA_ID);
			adhoc = (AdhocImpl)seldezo.getContactListImpl().getContact(adhocId, 4); // Находим ад-хок по ID
		}

		// finish() does not stop onCreate. The rest of the class must still cope with adhoc being
		// null.
		if (adhoc == null) finish(); // Если ад-хок не найден, закрываем активность
	}

	@Override
	public void onDestroy() {
		super.onDestroy(); // Вызываем super.onDestroy()
		usersGet = null; // Освобождаем ресурсы запроса пользователей
	}
}
