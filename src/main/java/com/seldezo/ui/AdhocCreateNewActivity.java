package com.seldezo.ui;

import android.os.Bundle;

import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.analytics.UserActionAnalyticsEvent;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.Contact;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.util.BundleUtils;

import dagger.Lazy;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Активность для создания нового ад-хока.
 */
public class AdhocCreateNewActivity extends Hilt_AdhocCreateNewActivity {

	public static final String EXTRA_USER = "user"; // Константа для ключа дополнительной информации (имя пользователя)
	public static final String EXTRA_SOURCE = "source"; // Константа для ключа дополнительной информации (источник контакта)

	private ContactAnalyticsEventSource source; // Источник события для аналитики
	private boolean creating; // Флаг, указывающий, идет ли создание ад-хока

	@Inject protected Lazy<Adhocs> _adhocsProvider; // Внедрение провайдера для ад-хоков

	/**
	 * Создает новый ад-хок с выбранными участниками.
	 */
	private void createAdhoc() {
		// The flag is set before validation. Every early error goes through showCreateError, which
		// clears it on the UI thread, unless the activity is already gone.
		if (creating) return; // Если уже создаем, выходим
		creating = true;

		String[] namesList = getSelectedUserNames(); // Получаем массив имен выбранных участников
		int count = namesList.length;
		// With nothing selected, the error is shown instead of creating anything.
		if (count == 0) {
			showCreateError(); // Если участники не выбраны, показываем ошибку
			return;
		}

		SeldezoClient client = Environment.getClient();
		if (client == null) {
			showCreateError(); // Если нет экземпляра клиента, показываем ошибку
			return;
		}

		// A single participant does not create an adhoc. The existing user is selected instead,
		// and must be found in the contact list.
		if (count == 1) {
			// Если выбран только один участник, просто выбираем его, не создавая ад-хок
			UserImpl single = client.getContactListImpl().getUser(namesList[0]);
			if (single == null) {
				showCreateError();
				return;
			}

			client.selectContact(single, ContactSelectionSource.AdhocCreation); // Выбираем контакт
			onCreateSuccess(); // Считаем это успешным "созданием"
			return;
		}

		// Если выбрано более одного участника, создаем ад-хок
		showProgress(_locale.optString("adhoc_create_progress")); // Показываем сообщение о прогрессе
		_adhocsProvider.get().adhocCreate(
			adhoc -> {
				// A null adhoc from the callback means creation failed.
				if (adhoc != null) {
					onCreateSuccess(); // Если ад-хок успешно создан, завершаем процесс
				} else {
					showCreateError(); // Если ошибка, показываем сообщение об ошибке
				}
				return Unit.INSTANCE;
			},
			namesList, null, source); // Вызываем метод создания ад-хока
	}

	/**
	 * Показывает сообщение об ошибке при создании ад-хока.
	 */
	private void showCreateError() {
		if(!isAlive()) return; // Если активность уничтожена, выходим
		_uiRunner.post(() -> {
			creating = false;
			if (isAlive()) {
				hideProgress();
				showMessage((CharSequence) _locale.optString("adhoc_create_error")); // Показываем сообщение об ошибке
			}
		});
	}

	/**
	 * Обработка успешного создания ад-хока.
	 */
	private void onCreateSuccess() {
		if(!isAlive()) return; // Если активность уничтожена, выходим
		_uiRunner.post(() -> {
			if (!isAlive()) return;
			// Recents is shown before this screen closes.
			_uiManager.showRecentsScreen(); // Показываем экран недавних чатов
			creating = false;
			hideProgress();
			finish(); // Закрываем активность
		});
	}

	@Override
	public String getCreateLabel() {
		return _locale.optString("button_start"); // Получаем текст для кнопки "Начать"
	}

	@Override
	public String getDefaultTitle() {
		return _locale.optString("adhoc_create_title"); // Получаем заголовок экрана
	}

	@Override
	public String getActivityName() {
		return "new adhoc"; // Название для аналитики
	}

	@Override
	public String getScreenName() {
		return "/NewAdhoc"; // Путь экрана
	}

	@Override
	public void onCreateGroup() {
		createAdhoc(); // Основное действие - создать ад-хок
	}

	@Override
	public void onSendClicked() {
		showNoSupportAlert();
		createAdhoc(); // Затем создаем ад-хок
	}

	@Override
	public void onSkipClicked() {
		createAdhoc(); // Начальное действие - создать ад-хок
	}

	@Override
	public boolean isExcluded(Contact contact) {
		// У нового ад-хока ещё нет участников
		return false;
	}

	@Override
	public boolean isBusy() {
		// Загружать участников не нужно
		return false;
	}

	@Override
	public void handleRunnableFromSafeHandler(Runnable runnable) {
		// Ничего не делает.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // Вызываем super.onCreate()

		String user = getIntent().getStringExtra(EXTRA_USER); // Получаем имя пользователя из Intent
		if (!Utils.isEmpty(user)) {
			// Preselects the user passed in the intent, if any.
			m_adhocMembers.add(user); // Добавляем пользователя в список
		}

		source = BundleUtils.getSerializableExtra(getIntent(), EXTRA_SOURCE, ContactAnalyticsEventSource.class); // Получаем источник события
		if (source == null) {
			// A missing source falls back to TALK_SCREEN and is logged, so the analytics event
			// below always has a source.
			source = ContactAnalyticsEventSource.TALK_SCREEN;
			logger.writeError("(ADHOC) Unknown source, defaulting to " + source); // Логируем, если источник неизвестен
		}
		var action = UserActionAnalyticsEvent.create(source);
		// Runs on every onCreate, including when the activity is recreated.
		_analyticsProvider.get().trackEvent(action); // Отслеживаем действие пользователя
	}
}
