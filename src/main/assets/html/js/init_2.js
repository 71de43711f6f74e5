/* Page side of the entry screens (word, thesaurus, extra sections): audio, pictures, symbols, links.
 * Bridges, when the activity registers them: Android.ShowInfoKyHieu/OpenImgDetail/GoTo/OpenOrigin, OK.CallImage.
 * phat_am_2 (set by the activity before this file) is the local copy of the headword's American audio, or ''. */
(function ($) {
    var player = null;

    function bridge(name, method) {
        return typeof window[name] !== 'undefined' && window[name] !== null && typeof window[name][method] !== 'undefined';
    }

    function play(el) {
        var src = $(el).attr('data-src-mp3');
        if ($(el).hasClass('amefile') && typeof phat_am_2 !== 'undefined' && phat_am_2 !== '') {
            src = 'file://' + phat_am_2;
        }
        if (!src) {
            return;
        }
        if (player) {
            player.pause();
        }
        $('.speaker.playing').removeClass('playing');
        $(el).addClass('playing');
        player = new Audio(src);
        player.onended = player.onerror = function () {
            $(el).removeClass('playing');
        };
        var started = player.play();
        if (started && started['catch']) {
            started['catch'](function () {
                $(el).removeClass('playing');
            });
        }
    }

    $(document).on('click', '[data-src-mp3]', function (e) {
        e.preventDefault();
        e.stopPropagation();
        play(this);
    });

    $(document).on('click', '[data-info]', function (e) {
        if (bridge('Android', 'ShowInfoKyHieu')) {
            e.preventDefault();
            Android.ShowInfoKyHieu($.trim($(this).text()), $(this).attr('data-info'));
        }
    });

    $(document).on('click', 'img.thumb', function (e) {
        var src = $(this).attr('src');
        if (bridge('OK', 'CallImage')) {
            e.preventDefault();
            OK.CallImage(src.replace('/thumbnails/', '/fullsize/'));
        } else if (bridge('Android', 'OpenImgDetail')) {
            e.preventDefault();
            Android.OpenImgDetail(src);
        }
    });

    $(document).on('click', '.pic-link[data-src]', function (e) {
        if (bridge('Android', 'OpenImgDetail')) {
            e.preventDefault();
            Android.OpenImgDetail($(this).attr('data-src'));
        }
    });

    $(document).on('click', '[data-goto]', function (e) {
        if (bridge('Android', 'GoTo')) {
            e.preventDefault();
            Android.GoTo($(this).attr('data-goto'));
        }
    });

    $(document).on('click', '.section-link[data-type]', function (e) {
        if (bridge('Android', 'OpenOrigin')) {
            e.preventDefault();
            Android.OpenOrigin($(this).attr('data-type'));
        }
    });
})(jQuery);
