package com.seldezo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldezo.R;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.platform.addressbook.AddressBookPhotoEvents;
import com.seldezo.platform.addressbook.AddressBookPhotoManager;
import com.seldezo.util.Signal;
import com.seldezo.utils.StringHelper;

import java.lang.ref.WeakReference;

/**
 * Модель данных контакта адресной книги, отображаемого в списке.
 * Расширяет ContactImageListItem, реализует ListAdapter.Item и AddressBookPhotoEvents.
 */
class AddressBookListItem extends ContactImageListItem implements ListAdapter.Item, AddressBookPhotoEvents {

	/**
	 * Интерфейс для обработки нажатий на кнопки в элементе списка.
	 */
	public interface ButtonClicks {
		void onInvite(AddressBookContact contact);
	}

	private final String displayName; // Имя контакта для отображения
	private AddressBookContact contact; // Связанный контакт адресной книги
	private String subtitle; // Подзаголовок (имя Seldezo, телефон или email)
	private boolean isSection; // Флаг, указывающий, является ли элемент заголовком секции
	private int placeholderIconId; // ID иконки для Seldezo-пользователей
	private boolean invited; // Флаг, указывающий, был ли приглашен пользователь
	private ContactImpl seldezoUser; // Пользователь Seldezo, если у контакта есть имя Seldezo

	private WeakReference<ButtonClicks> buttonClicksRef; // Слабая ссылка на обработчик нажатий
	private AddressBookPhotoManager photoManager; // Менеджер фотографий адресной книги

	/**
	 * Конструктор для создания элемента контакта адресной книги.
	 *
	 * @param context        Контекст приложения.
	 * @param contact        Объект контакта из адресной книги.
	 * @param photoManager   Менеджер фотографий адресной книги.
	 * @param dependencies   Зависимости списка элементов.
	 */
	public AddressBookListItem(Context context, AddressBookContact contact, AddressBookPhotoManager photoManager, ContactListItemDependencies dependencies) {
		// Builds a contact row. The section-header constructor further down builds a header
		// instead. A contact row always gets a subtitle choice here, and a header never does.
		super(dependencies);
		this.contact = contact;
		this.photoManager = photoManager;
		String seldezoName = contact.getSeldezoName();
		// Создает объект UserImpl для пользователя Seldezo, если его имя не пустое
		if (!Utils.isEmpty(seldezoName)) {
			// seldezoUser exists only when the contact has a Seldezo name. getContact() returns null
			// otherwise, and the profile-image fallback in getView and onAddressBookPictureLoaded
			// is skipped.
			seldezoUser = new UserImpl(this.dependencies.getContactDependencies().get(), seldezoName);
			seldezoUser.setInList(false); // Устанавливает, что пользователь не в основном списке контактов
		}

		String email = this.contact.getFirstEmail();
		String phone = this.contact.getFirstPhone();
		displayName = this.contact.getDisplayName();
		invited = this.contact.getInvited();
		// Определяет, возможна ли отправка SMS
		boolean allowSms = this.dependencies.getSmsCapabilities().canSendSms();
		// With a Seldezo name, the subtitle is always that name and is never checked against
		// displayName. The duplicate check below applies only to the phone or email subtitle.
		if (!Utils.isEmpty(seldezoName)) {
			placeholderIconId = R.mipmap.ic_launcher; // Устанавливает иконку запуска для Seldezo-пользователей
			this.subtitle = seldezoName; // Подзаголовок - имя Seldezo
		} else {
			// Определяет подзаголовок: номер телефона, если разрешена SMS и телефон не пустой, иначе email
			if (allowSms && !Utils.isEmpty(phone)) {
				this.subtitle = phone;
			} else {
				this.subtitle = email;
			}

			// Если отображаемое имя совпадает с подзаголовком, подзаголовок не нужен
			if (StringHelper.compareNullSafe(displayName, this.subtitle) == 0) {
				this.subtitle = null;
			}
		}
	}

	@Override
	public String getId() {
		return null; // Идентификатор не используется для этого типа элемента
	}

	/**
	 * Находит ProfileImageView для отображения фотографии контакта.
	 *
	 * @param view Корневое представление элемента списка.
	 * @return Объект ProfileImageView.
	 */
	@Override
	public ProfileImageView findTileImageView(View view) {
		return (ProfileImageView)view.findViewById(R.id.thumbnail);
	}

	/**
	 * Возвращает тип представления для элемента списка: 0 для секции, 1 для контакта.
	 *
	 * @return Тип представления элемента.
	 */
	@Override
	public int getItemViewType() {
		// Header views and contact views have different layouts. A recycled view must only come
		// back to an item of the same type, because a header view is cast straight to TextView.
		return isSection ? 0 : 1;
	}

	@Override
	public boolean isEnabled() {
		return !isSection; // Заголовки секций не являются интерактивными
	}

	/**
	 * Создает или переиспользует представление для отображения контакта адресной книги.
	 *
	 * @param view   Переиспользуемое представление (может быть null).
	 * @param parent Родительское ViewGroup.
	 * @return Готовое представление для элемента списка.
	 */
	@Override
	public View getView(View view, ViewGroup parent) {
		// The view may be recycled from another item. Pending tile and crosslink loads for the old
		// binding are cancelled first so they cannot draw into this row.
		cancelTileSignals();
		cancelCrosslinkSignal();

		Context context = parent.getContext();
		boolean landscape = CoreUiHelper.isLandscape(context);
		// Переиспользует существующий вид или создает новый, если view равен null
		if (view==null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (isSection) {
				view = inflater.inflate(R.layout.section, null); // Раскладка для заголовка секции
			} else {
				// Orientation is read only when inflating. A recycled view keeps whichever layout
				// it was inflated with.
				view = inflater.inflate(landscape ? R.layout.address_book_landscape : R.layout.address_book_portrait, null); // Раскладка для контакта
			}
		}

		// Если это заголовок секции, просто устанавливает текст
		if (isSection) {
			TextView textView = (TextView)view;
			textView.setText(displayName);
			return view;
		}

		// Определяет режим отображения профильной фотографии
		ProfileImageHelper.ProfileImageMode mode = dependencies.getUiManager().getProfileImagesMode();
		boolean showProfileImages = mode.getShowsProfileImages();
		// Находит представление для плитки изображения
		ProfileImageView iconView = findTileImageView(view);

		view.setTag(null); // Сбрасывает тег, чтобы избежать устаревших данных

		// Находит и настраивает текстовые поля (имя, информация)
		TextView nameTextView = (TextView)view.findViewById(R.id.name_text);
		View infoParentView = (View)view.findViewById(R.id.info_parent);
		TextView infoTextView = (TextView)infoParentView.findViewById(R.id.info_text);
		ImageView bonusView = (ImageView)view.findViewById(R.id.bonus);
		ImageView infoIconView = (ImageView)view.findViewById(R.id.info_extra);
		ImageView extraView = (ImageView)view.findViewById(R.id.info_icon);
		View inviteBtnParent = (View)view.findViewById(R.id.invite_btn_parent); // Родитель для кнопки приглашения

		configureTextViewById(view, R.id.name_text, true); // Настраивает поле имени
		configureTextViewById(view, R.id.info_text, true); // Настраивает информационное поле

		nameTextView.setText(displayName);
		infoTextView.setText(subtitle);
		inviteBtnParent.setVisibility(View.VISIBLE); // Контейнер кнопки приглашения всегда видим

		// Определяет иконку, если она задана
		Drawable iconDrawable = null;
		// A placeholder icon is set only for Seldezo users. Otherwise the id stays 0 and no drawable
		// is loaded.
		int placeholderIcon = placeholderIconId;
		if (placeholderIcon != 0) {
			iconDrawable = ContextCompat.getDrawable(context, placeholderIcon);
		}

		// Управляет видимостью информационного поля
		infoParentView.setVisibility((Utils.isEmpty(subtitle) && iconDrawable==null)?View.GONE:View.VISIBLE); // Скрывает, если подзаголовок и иконка пусты
		if (infoIconView != null) {
			infoIconView.setImageDrawable(iconDrawable); // Устанавливает иконку
			infoIconView.setVisibility(iconDrawable != null ? View.VISIBLE : View.GONE); // Видимость иконки
		}
		if (bonusView != null) bonusView.setVisibility(View.GONE); // Скрывает иконку бонуса
		if (extraView != null) extraView.setVisibility(View.GONE); // Скрывает дополнительную иконку

		// Управляет видимостью ProfileImageView
		iconView.setVisibility(showProfileImages ? View.VISIBLE : View.GONE);
		iconView.resetTiles(); // Сбрасывает плитки
		iconView.setStatusDrawable(null, 0.0f); // Сбрасывает статус
		iconView.setForegroundDrawable(null); // Сбрасывает передний план
		iconView.setCircular(showProfileImages); // Устанавливает круглую форму

		// Логика загрузки профильной фотографии
		if (showProfileImages) {
			boolean light = dependencies.getConfigProvider().get().getLightTheme().getValue().isLight(); // Проверяет, является ли тема светлой
			if (contact != null) {
				// tileSignals lets cancelTileSignals stop this request if the view is rebound
				// before the photo arrives.
				tileSignals = new Signal[] { new Signal() }; // Создает сигнал для отслеживания загрузки плитки
				Signal signal = new Signal(); // Дополнительный сигнал запроса фото
				AccountProfileImage icon = photoManager.requestPhoto(contact, this, view, tileSignals[0], signal); // Запрашивает фото
				if (icon != null) {
					// Если фото получено, устанавливает его
					iconView.setOnlyTileIcon(icon, contact.getHash());
					// The photo came back at once, so there is nothing left to cancel.
					tileSignals = null; // Сигнал больше не нужен
				} else {
					// Если фото не получено, создает текстовое изображение
					icon = ProfileImageHelperImpl.textImage(dependencies.getImageLoader(), displayName, 0, light);
					iconView.setOnlyTileIcon(icon, contact.getHash());
					// If the request signal is not yet set and the contact is a Seldezo user, the
					// Seldezo profile image path is tried on top of the text image.
					if (!signal.isSetSync() && seldezoUser != null) {
						// Если сигнал не установлен и есть Seldezo-пользователь, обновляет профильную фотографию
						updateProfileImageDefault(view, iconView, mode, false, ContactListItem.Container.CONTACT_LIST, light);
					}
				}
				// Runs on both branches. It releases this method's reference after the icon has
				// been handed to the view.
				icon.releaseRef(); // Освобождает ссылку на изображение
			} else {
				updateProfileImageDefault(view, iconView, mode, false, ContactListItem.Container.CONTACT_LIST, light); // Обновляет профильную фотографию по умолчанию
			}
		}

		LanguageManager locale = dependencies.getLanguageManager();

		Button inviteBtn = (Button)view.findViewById(R.id.invite_btn);
		TextView inviteSentTextView = (TextView)view.findViewById(R.id.request_sent_text);
		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progress);

		if (contact != null) {
			// Устанавливает текст для статуса приглашения
			inviteSentTextView.setText(locale.optString(contact.isOnSeldezo()?"add_contact_request_sent":"add_contact_invite_sent"));
		}
		// The contact's flag can change after construction, for example after an invite is sent,
		// so it is re-read on every bind. Without a contact, the last known value is kept.
		if (contact != null) invited = contact.getInvited(); // Обновляет статус приглашения
		inviteSentTextView.setVisibility(invited ? View.VISIBLE : View.GONE); // Видимость текста статуса приглашения
		progressBar.setVisibility(contact != null && contact.getInviteInProgress() ? View.VISIBLE : View.GONE); // Видимость индикатора прогресса

		// The button is hidden when there is no contact, no click handler, the invite was already
		// sent, or an invite is in progress.
		if ((contact == null) || (buttonClicksRef == null) || (invited) || (contact.getInviteInProgress())) {
			// Скрывает кнопку "Пригласить", если приглашение уже отправлено, идет или нет обработчика
			inviteBtn.setVisibility(View.GONE);
		} else {
			// Отображает кнопку "Пригласить" и устанавливает ее текст
			inviteBtn.setVisibility(View.VISIBLE);
			inviteBtn.setText(locale.optString(contact.isOnSeldezo()?"button_add":"invite_friends_invite"));
			// A new listener is set on every bind, replacing the one from the view's previous
			// item.
			inviteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The handler is only weakly held. If it has been collected, the tap does
					// nothing and the row state is left unchanged.
					if (buttonClicksRef == null) return;
					ButtonClicks bc = buttonClicksRef.get(); // Получает обработчик нажатий из слабой ссылки
					if (bc == null) return;
					// The button is hidden and the in-progress flag is set before the callback. A
					// second tap cannot fire another invite, and a rebind keeps showing the
					// progress bar.
					progressBar.setVisibility(View.VISIBLE); // Показывает индикатор прогресса
					inviteBtn.setVisibility(View.GONE); // Скрывает кнопку
					contact.setInviteInProgress(true); // Устанавливает флаг, что приглашение в процессе
					bc.onInvite(contact); // Вызывает обработчик приглашения
				}
			});
		}

		return view;
	}

	/**
	 * Очищает ожидающие действия и сбрасывает внутренние поля.
	 */
	@Override
	public void clearPending() {
		// After this, contact is null. A later getView requests no photo, sets no invite texts and
		// hides the invite button. displayName is final and stays.
		super.clearPending();
		contact = null;
		photoManager = null;
		isSection = false;
		seldezoUser = null;
	}

	@Override
	public void onAddressBookPictureLoaded(AddressBookContact contact, View anchor, AccountProfileImage icon) {
		// Обновляет изображение, если оно загружено для текущего контакта
		if (contact != this.contact) return; // Игнорирует, если контакт не совпадает
		ProfileImageView iconView = this.findTileImageView(anchor); // Находит ProfileImageView
		if (iconView == null) return; // Если ProfileImageView не найден, выходит
		// The view may already be rebound to another contact. The tag must still carry this
		// contact's hash, or the result is dropped.
		if (!iconView.checkTag(contact.getHash(), 0)) return; // Проверяет тег, чтобы предотвратить обновление устаревшего представления
		if (icon != null) {
			// Если изображение получено, устанавливает его
			cancelTileSignals(); // Отменяет сигналы плитки
			iconView.setOnlyTileIcon(icon, this.contact.getHash());
		} else {
			// Если нет изображения, обновляет профильное изображение по умолчанию
			if (seldezoUser != null) {
				// The mode is forced to ENABLED here, whatever the current setting is.
				updateProfileImageDefault(anchor, iconView, ProfileImageHelper.ProfileImageMode.ENABLED, false, ContactListItem.Container.CONTACT_LIST, dependencies.getConfigProvider().get().getLightTheme().getValue().isLight());
			}
		}
	}

	@Override
	public void loadProfileImage(Object anchor, AddressBookContact contact, AccountProfileImage placeholderIcon) {
		// Загружает профильное изображение асинхронно
		PictureAndProfileRunnablePool.AsyncRunnable operation = PictureAndProfileRunnablePool.acquire(dependencies.getLogger()); // Получает AsyncRunnable из пула
		if (operation == null) {
			dependencies.getLogger().writeError("Failed to acquire runnable for profile image load"); // Логирует ошибку, если не удалось получить Runnable
			return;
		}
		operation.reset(contact, this, anchor, placeholderIcon); // Сбрасывает Runnable с новыми параметрами
		dependencies.getRunner().get().post(operation, 0); // Отправляет Runnable на выполнение
	}

	/**
	 * Возвращает контакт адресной книги.
	 *
	 * @return AddressBookContact.
	 */
	public AddressBookContact getAddressBookContact() {
		return this.contact;
	}

	/**
	 * Возвращает пользователя Seldezo, если он существует.
	 *
	 * @return ContactImpl.
	 */
	@Override
	public ContactImpl getContact() {
		return this.seldezoUser;
	}

	/**
	 * Конструктор для создания элемента-заголовка секции.
	 *
	 * @param displayName Отображаемое имя секции.
	 * @param dependencies Зависимости списка элементов.
	 */
	public AddressBookListItem(String displayName, ContactListItemDependencies dependencies) {
		super(dependencies);
		isSection = true;
		this.displayName = displayName;
	}

	/**
	 * Возвращает отображаемое имя.
	 *
	 * @return Строка с отображаемым именем.
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * Устанавливает обработчик нажатий для кнопок в этом элементе списка.
	 *
	 * @param clicks Реализация интерфейса ButtonClicks.
	 */
	public void setButtonClicks(ButtonClicks clicks) {
		// Only a weak reference is kept. The caller must hold the handler strongly elsewhere, or
		// invite taps are ignored.
		this.buttonClicksRef = new WeakReference<ButtonClicks>(clicks);
	}

	@Override
	public void loadProfileImage(Object anchor, AddressBookContact contact) {
		// Загружает профильное изображение асинхронно без предоставления плейсхолдера
		PictureAndProfileRunnablePool.AsyncRunnable operation = PictureAndProfileRunnablePool.acquire(dependencies.getLogger());
		if (operation == null) {
			dependencies.getLogger().writeError("Failed to acquire runnable for profile image load");
			return;
		}
		// Same as the other overload, but without a placeholder icon.
		operation.reset(contact, this, anchor, null);
		dependencies.getRunner().get().post(operation, 0);
	}
}
